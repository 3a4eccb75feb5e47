package com.hp.wallartsolutions2.dashboard.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.hp.wallartsolutions2.R;

/**
 * Tells the user that a favourite is shared in the public gallery. OK reports whether "don't show
 * again" is ticked; the caller stores that, shares the item and dismisses this dialog. Cancel
 * closes it and nothing is shared.
 */
public class AddFavoriteDialogFragment extends DialogFragment implements View.OnClickListener {

    private OkClickListener mListener;
    private CheckBox mDontShowAgainCheckBox;

    public static AddFavoriteDialogFragment newInstance() {
        return new AddFavoriteDialogFragment();
    }

    /**
     * The listener is a plain field, set by the caller before show. It is not kept across a
     * recreation, so OK then only closes the dialog.
     */
    public void setListener(OkClickListener listener) {
        mListener = listener;
    }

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
        View view = inflater.inflate(R.layout.add_favorite_dialog_fragment, container, false);
        mDontShowAgainCheckBox = (CheckBox) view.findViewById(R.id.add_favorite_dont_show_again);
        view.findViewById(R.id.add_favorite_ok).setOnClickListener(this);
        view.findViewById(R.id.add_favorite_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_favorite_ok:
                if (mListener != null) {
                    mListener.onOkClick(mDontShowAgainCheckBox.isChecked());
                } else {
                    dismiss();
                }
                break;
            case R.id.add_favorite_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Set by the caller; receives the "don't show again" choice when OK is pressed.
     */
    public interface OkClickListener {
        void onOkClick(boolean dontShowAgain);
    }
}
