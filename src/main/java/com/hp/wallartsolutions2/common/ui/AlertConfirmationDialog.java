/*
 * Shows a modal confirmation dialog with no title bar, a heading, a description and one or two
 * buttons, all read from the fragment's arguments Bundle. onCreate reads those arguments, and
 * onCreateView then binds them to the layout in init. onCreateDialog makes the window background
 * transparent and turns off back-key and outside-touch cancelling, so only the buttons can close
 * it. Each button calls the listener set through setListener; if no listener is set, the button
 * dismisses the dialog itself. show does nothing when a fragment tagged GENERIC_ALERT_DIALOG_TAG
 * is already in the manager.
 */
package com.hp.wallartsolutions2.common.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.DialogUtils;

public class AlertConfirmationDialog extends DialogFragment {

    /**
     * show looks only for this tag, so the duplicate check works only if callers add the dialog
     * under this same tag.
     */
    public static String GENERIC_ALERT_DIALOG_TAG = "generic_fragment_alert_dialog";

    private boolean mIsSingleButton;
    private DialogUtils.AlertDialogListener mListener;

    private String mHeadingText;
    private String mDescriptionText;
    private String mButtonOkText;
    private String mButtonCancelText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both the fragment's and the dialog's cancelable flags are cleared, so the back key
        // cannot close the dialog; the next line also blocks taps outside it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. With no Bundle, or a missing key, each text stays null and
        // mIsSingleButton stays false, which gives two buttons with their layout labels and a
        // hidden heading and description.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSingleButton = bundle.getBoolean("SingleButton");
            mHeadingText = bundle.getString("Heading");
            mDescriptionText = bundle.getString("Description");
            mButtonOkText = bundle.getString("OkText");
            mButtonCancelText = bundle.getString("CancelText");
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_alert_dialog_layout, container);
        init(view);
        return view;
    }

    private void init(View view) {
        TextView dialogHeading = (TextView) view.findViewById(R.id.dialog_heading_text);
        TextView dialogDescription = (TextView) view.findViewById(R.id.dialog_descrip_text);
        Button buttonOk = (Button) view.findViewById(R.id.ok_btn);
        Button buttonCancel = (Button) view.findViewById(R.id.cancel_btn);
        View buttonDivider = view.findViewById(R.id.button_divider);
        // A null or empty button text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(mButtonOkText)) {
            buttonOk.setText(mButtonOkText);
        }
        if (!TextUtils.isEmpty(mButtonCancelText)) {
            buttonCancel.setText(mButtonCancelText);
        }
        // In single-button mode, Cancel and the divider are removed from layout and OK gets the
        // single-button background.
        if (mIsSingleButton) {
            buttonCancel.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            buttonOk.setBackgroundResource(R.drawable.dialog_single_button_selector);
        }
        // An empty heading or description is hidden (GONE) rather than shown blank, so it takes no
        // space.
        if (!TextUtils.isEmpty(mHeadingText)) {
            dialogHeading.setText(mHeadingText);
        } else {
            dialogHeading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDescriptionText)) {
            dialogDescription.setText(mDescriptionText);
        } else {
            dialogDescription.setVisibility(View.GONE);
        }
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, this click does not dismiss the dialog; closing it is
                // left to the listener.
                if(mListener != null){
                    mListener.onOkPressed();
                }else{
                    dismiss();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onCancelPressed();
                }else{
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This checks the fixed tag, not the tag argument, so calling show again while one
        // instance is attached is ignored.
        if (manager.findFragmentByTag(GENERIC_ALERT_DIALOG_TAG) == null) {
            super.show(manager, tag);
        }
    }

    public void setListener(DialogUtils.AlertDialogListener listener){
        mListener = listener;
    }
}
