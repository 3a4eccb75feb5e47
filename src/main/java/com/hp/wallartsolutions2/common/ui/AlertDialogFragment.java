/*
 * Builds a modal alert whose window is transparent, has no title bar, and cannot be closed by the
 * back key or outside taps. onCreateView shows the heading and each button only when its text is
 * non-empty, and falls back to the network_error string when the message is empty. Both buttons
 * share onClick, which passes this fragment to the listener's positive or negative callback. When
 * no listener is set, onClick logs and dismisses instead; when one is set, dismissing is left to
 * the listener.
 */
package com.hp.wallartsolutions2.common.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.Constants;

/**
 * Dialog whose texts come from constructor arguments and live in fields. The texts are saved to
 * the instance state Bundle so they survive re-creation.
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener{

	/**
	 * Log tag for the missing-listener message in onClick.
	 */
	private final static String TAG = AlertDialogFragment.class.getSimpleName();

	private String mDialogMessage;
	private String mDialogTitle;
	private String mDialogNegBtnString;
	private String mDialogPosBtnString;

	private OnAlertDialogFramentBtnClickListener mOnAlertDialogFramentBtnClickListener;

	/**
	 * Needed when the framework re-creates the fragment. In that case the texts are restored from
	 * the saved state, but no OnAlertDialogFramentBtnClickListener is set.
	 */
	public AlertDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null Bundle means this is a first creation, so the values set by the constructor are
		// kept.
		if (savedInstanceState != null) {
			mDialogMessage = savedInstanceState.getString("dialog_message");
			mDialogTitle = savedInstanceState.getString("dialog_title");
			mDialogNegBtnString = savedInstanceState.getString("dialog_neg_btn");
			mDialogPosBtnString = savedInstanceState.getString("dialog_pos_btn");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate; a null text is stored as null and
		// restored as null.
		outState.putString("dialog_message", mDialogMessage);
		outState.putString("dialog_title", mDialogTitle);
		outState.putString("dialog_neg_btn", mDialogNegBtnString);
		outState.putString("dialog_pos_btn", mDialogPosBtnString);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

	/**
	 * Form without a heading: mDialogTitle stays null, so onCreateView never touches the heading
	 * view.
	 */
	public AlertDialogFragment(String message, String negBtnString, String posBtnString) {
		mDialogMessage = message;
		mDialogTitle = null;
		mDialogNegBtnString = negBtnString;
		mDialogPosBtnString = posBtnString;
	}

	public AlertDialogFragment(String message, String title, String negBtnString, String posBtnString) {
		super();
		mDialogMessage = message;
		mDialogTitle = title;
		mDialogNegBtnString = negBtnString;
		mDialogPosBtnString = posBtnString;
	}

	/**
	 * Set the listener before the user can click; a click with no listener only dismisses the
	 * dialog.
	 */
	public void setAlertDialogListener(OnAlertDialogFramentBtnClickListener listener) {
		mOnAlertDialogFramentBtnClickListener = listener;
	}
	/**
	 * Each callback receives the fragment so the handler can dismiss it, because the dialog does
	 * not dismiss itself when a listener is present.
	 */
	public interface OnAlertDialogFramentBtnClickListener {
		void onAlertDialogNegetivebtnClicked(AlertDialogFragment frg);
		void onAlertDialogPositiveBtnClicked(AlertDialogFragment frg);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window hosts the returned view.
        View view = inflater.inflate(R.layout.alert_dialog_frg_layout, null);
        if (!TextUtils.isEmpty(mDialogTitle)) {
            TextView title = (TextView) view.findViewById(R.id.dialog_header);
            title.setVisibility(View.VISIBLE);
            title.setText(mDialogTitle);
        }

        // An empty or null message shows network_error instead; for example, new
        // AlertDialogFragment(null, "No", "Yes") shows that string with both buttons.
        if (!TextUtils.isEmpty(mDialogMessage)) {
            ((TextView)view.findViewById(R.id.message_text)).setText(mDialogMessage);
        } else {
            ((TextView)view.findViewById(R.id.message_text)).setText(getString(R.string.network_error));
        }

        // A button is made visible and wired only if it has text, so a null or empty negBtnString
        // gives a dialog with only the positive button.
        if (!TextUtils.isEmpty(mDialogPosBtnString)) {
            Button okBtn = (Button) view.findViewById(R.id.btn_ok);
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mDialogNegBtnString)) {
            Button okCancel = (Button) view.findViewById(R.id.btn_cancel);
            okCancel.setVisibility(View.VISIBLE);
            okCancel.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mOnAlertDialogFramentBtnClickListener != null) {
                    mOnAlertDialogFramentBtnClickListener.onAlertDialogPositiveBtnClicked(this);
                } else {
                    Constants.debugLog(TAG, "listener null");
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (mOnAlertDialogFramentBtnClickListener != null) {
                    mOnAlertDialogFramentBtnClickListener.onAlertDialogNegetivebtnClicked(this);
                } else {
                    Constants.debugLog(TAG, "listener null");
                    dismiss();
                }
                break;
        }
    }
}
