package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;

/**
 * First-run prompt for the code a print service provider hands out. A code typed here becomes the
 * saved provider code, which the provider screen opened next prefills and validates. Continue
 * without a code leads to the same screen, where a recent or demo provider can be picked.
 */
public class WallartCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnWallartContinueListener mListener;
    private EditText mCodeEditText;

    public WallartCodeDialogFragment() {
    }

    /**
     * The host activity must implement OnWallartContinueListener; otherwise attaching fails with a
     * message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnWallartContinueListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnWallartContinueListener");
        }
    }

    /**
     * No title bar. An outside touch does not close it, so the prompt is not lost by accident;
     * Back still does.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallart_code_dialog_fragment, container, false);
        mCodeEditText = (EditText) view.findViewById(R.id.wallart_code_edit);
        view.findViewById(R.id.wallart_code_continue).setOnClickListener(this);
        mCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onContinueClick();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A code saved earlier (for example one that failed to validate) is shown again, with the
        // cursor at the end.
        if (savedInstanceState == null) {
            String providerCode = PreferenceManager.getInstance(getActivity())
                    .getStringPref("com.hp.wallartsolutions2.providerCode");
            if (!TextUtils.isEmpty(providerCode)) {
                mCodeEditText.setText(providerCode);
                mCodeEditText.setSelection(providerCode.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallart_code_continue:
                onContinueClick();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the trimmed code as the provider code, closes the prompt and lets the host open the
     * provider screen. An empty field leaves any saved code as it is.
     */
    private void onContinueClick() {
        String code = mCodeEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            PreferenceManager.getInstance(getActivity())
                    .storeStringPref("com.hp.wallartsolutions2.providerCode", code);
        }
        hideKeyboard();
        // Kept before dismissing, because onDetach clears the field.
        OnWallartContinueListener listener = mListener;
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onContinue();
        }
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null && mCodeEditText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mCodeEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host; called once the user continues from the code prompt.
     */
    public interface OnWallartContinueListener {
        void onContinue();
    }
}
