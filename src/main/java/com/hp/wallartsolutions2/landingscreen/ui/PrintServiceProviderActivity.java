package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.ui.SwitchPspDialogFragment;

/**
 * Lets the user choose a print service provider by its code, from the recent ones or by scanning
 * a QR code, through SwitchPspDialogFragment. Once the code validates, the screen returns
 * RESULT_OK with the provider under "com.hp.wallartsolutions2.partner" and its display name under
 * "com.hp.wallartsolutions2.company_name". Closing the dialog without a provider returns
 * RESULT_CANCELED with no data.
 *
 * In: "com.hp.wallartsolutions2.called_on_launch", the provider name the landing screen shows, or
 * "com.hp.wallartsolutions2.called_from_gallery" = true when a provider is needed for an order.
 * An order offers no demo provider and no prefilled code, as on the dashboard detail screen.
 */
public class PrintServiceProviderActivity extends FragmentActivity
        implements SwitchPspDialogFragment.DialogCallBack, NetworkDialogFragment.OnNetworkErrorClickListener {

    private static final String SWITCH_PSP_DIALOG_TAG = "switch_psp_dialog";

    private String mCalledOnLaunchName;
    private boolean mIsCalledFromGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is only a host for the dialog, so it has an empty content view.
        setContentView(new FrameLayout(this));
        readIntentExtras();
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mDialogLifecycleCallbacks, false);
        // After a recreation the fragment manager restores the dialog itself.
        if (savedInstanceState == null) {
            showSwitchPspDialog();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            mCalledOnLaunchName = intent.getStringExtra("com.hp.wallartsolutions2.called_on_launch");
            mIsCalledFromGallery = intent.getBooleanExtra("com.hp.wallartsolutions2.called_from_gallery", false);
        }
    }

    /**
     * The dialog shows the icon and name of a partner passed in under
     * "com.hp.wallartsolutions2.partner", when there is one.
     */
    private void showSwitchPspDialog() {
        Partner partner = getIntent() != null
                ? (Partner) getIntent().getParcelableExtra("com.hp.wallartsolutions2.partner") : null;
        SwitchPspDialogFragment fragment = SwitchPspDialogFragment.getInstance(partner, mIsCalledFromGallery);
        getSupportFragmentManager().beginTransaction()
                .add(fragment, SWITCH_PSP_DIALOG_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Called by the dialog once the entered code validated; the code is already stored as the
     * current and a recent provider.
     */
    @Override
    public void onCreateClick(Partner partner) {
        Intent data = new Intent();
        data.putExtra("com.hp.wallartsolutions2.partner", partner);
        data.putExtra("com.hp.wallartsolutions2.company_name", getCompanyName(partner));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The name the app shows for the provider. It is never null: it falls back to the other names
     * of the partner, then to the name the caller showed, then to "".
     */
    private String getCompanyName(Partner partner) {
        String name = null;
        if (partner != null) {
            name = partner.getAppropriatePartnerName();
            if (TextUtils.isEmpty(name)) {
                name = partner.getPartnerName();
            }
            if (TextUtils.isEmpty(name)) {
                name = partner.getName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = mCalledOnLaunchName;
        }
        return name != null ? name : "";
    }

    /**
     * The dialog's own network message; the dialog stays open, so the user can try again or
     * cancel.
     */
    @Override
    public void onButtonSelected(int messageResId) {
    }

    /**
     * The dialog closes itself through its cancel button (or Back). When it goes away without a
     * provider, the screen ends as cancelled. A recreation and this screen's own finish are not
     * counted.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mDialogLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDetached(FragmentManager fm, Fragment f) {
                    super.onFragmentDetached(fm, f);
                    if (f instanceof SwitchPspDialogFragment && !isFinishing() && !isChangingConfigurations()) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            };

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mDialogLifecycleCallbacks);
        super.onDestroy();
    }
}
