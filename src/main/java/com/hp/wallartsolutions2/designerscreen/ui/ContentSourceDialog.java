package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

/**
 * Tells the user that the chosen content source has nothing to offer for the current project
 * (no backgrounds or objects, or no objects for a cutout). A single message with an OK button,
 * in the layout of the app's alert dialogs. The message is kept in the arguments, unlike
 * AlertDialogFragment, so it survives the fragment being recreated.
 */
public class ContentSourceDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = ContentSourceDialog.class.getSimpleName();

    private static final String KEY_MESSAGE = "content_source_message";

    public static ContentSourceDialog newInstance(String message) {
        ContentSourceDialog dialog = new ContentSourceDialog();
        dialog.setArguments(messageArguments(message));
        return dialog;
    }

    static Bundle messageArguments(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog_frg_layout, container, false);

        view.findViewById(R.id.dialog_header).setVisibility(View.GONE);
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);

        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        ((TextView) view.findViewById(R.id.message_text)).setText(message);

        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setText(R.string.ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
