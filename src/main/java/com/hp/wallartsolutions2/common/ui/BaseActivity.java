package com.hp.wallartsolutions2.common.ui;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.MailLauncher;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Store;

import java.net.HttpURLConnection;

/**
 * Base of the app's screens. Layouts route their buttons here with android:onClick="onClick";
 * subclasses handle their own ids and pass the rest on with super.onClick. It also reads the
 * print service provider handed between screens, shows the common error messages, opens the
 * support mail and reports touches outside one chosen view.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private static final String PARTNER_KEY = "com.hp.wallartsolutions2.partner";

    private View mTouchOutsideView;
    private OnTouchOutsideViewListener mOnTouchOutsideViewListener;

    /**
     * Told when a touch starts outside the view it was registered for.
     */
    public interface OnTouchOutsideViewListener {
        void onTouchOutside(View view, MotionEvent event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contactUs:
                launchSupportMail();
                break;
            default:
                break;
        }
    }

    /**
     * The provider passed as "com.hp.wallartsolutions2.partner", or null.
     */
    public Partner getPartnerFromIntent() {
        if (getIntent() == null) {
            return null;
        }
        return getIntent().getParcelableExtra(PARTNER_KEY);
    }

    /**
     * Shows a message for the HTTP status and keeps the screen open: 400 server error, 404 unknown
     * error, 503 maintenance, anything else the network error.
     */
    public void showNetworkErrorDialogWithoutFinish(int httpCode) {
        int error = R.string.network_error;
        switch (httpCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                error = R.string.server_error;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                error = R.string.unknown_error;
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                error = R.string.server_maintenance;
                break;
            default:
                break;
        }
        showMessage(getString(error));
    }

    public void showUnknownErrorMessage() {
        showMessage(getString(R.string.unknown_error));
    }

    /**
     * The provider this screen holds now: the one passed to it, unless the screen keeps its own.
     */
    protected Partner getCurrentPartner() {
        return getPartnerFromIntent();
    }

    /**
     * Opens a mail to the provider's support address, copying the user's own address. The provider
     * is the one this screen holds now, else the store the designer loaded.
     */
    public void launchSupportMail() {
        Partner partner = getCurrentPartner();
        String companyName;
        String supportEmail;
        if (partner != null) {
            companyName = partner.getAppropriatePartnerName();
            supportEmail = partner.getCompanySupportEmail();
        } else {
            companyName = Store.getInstance().getCompanyName();
            supportEmail = Store.getInstance().getCustomerSupportDescription();
        }
        if (companyName == null) {
            companyName = "";
        }
        String userEmail = PreferenceManager.getInstance(this).getStringPref("com.hp.wallartsolutions2.email");
        MailLauncher.launchContactUsWindow(this,
                getString(R.string.request_help_mail_subject, companyName),
                getString(R.string.request_help_mail_body, companyName),
                TextUtils.isEmpty(userEmail) ? "" : userEmail,
                supportEmail == null ? "" : supportEmail);
    }

    /**
     * Registers one view at a time; a touch that starts outside it, while it is on screen, is
     * reported to the listener. The touch is still delivered as usual.
     */
    public void setOnTouchOutsideViewListener(View view, OnTouchOutsideViewListener listener) {
        mTouchOutsideView = view;
        mOnTouchOutsideViewListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchOutsideView != null
                && mOnTouchOutsideViewListener != null && mTouchOutsideView.isShown()) {
            Rect viewRect = new Rect();
            if (mTouchOutsideView.getGlobalVisibleRect(viewRect)
                    && !viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                mOnTouchOutsideViewListener.onTouchOutside(mTouchOutsideView, ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showMessage(String message) {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), message, "", true,
                getString(R.string.ok), "", new DialogUtils.AlertDialogListener() {
                    @Override
                    public void onOkPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                    }

                    @Override
                    public void onCancelPressed() {
                    }
                });
    }
}
