package com.hp.wallartsolutions2.designerscreen.ui;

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

/**
 * Warns that the selected image will look pixelated at the project's viewing distance. It shows
 * three messages, one under the other: what is wrong, the recommended viewing distance and the
 * minimum image size, and closes with OK. Uses the same layout as the app's alert dialogs.
 */
public class PixelationWarningDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = PixelationWarningDialog.class.getSimpleName();

    private static final String KEY_DESCRIPTION = "pixelation_description";
    private static final String KEY_DISTANCE_MESSAGE = "pixelation_distance_message";
    private static final String KEY_MINIMUM_SIZE_MESSAGE = "pixelation_minimum_size_message";

    /** Blank line between two messages. */
    private static final String MESSAGE_SEPARATOR = "\n\n";

    /**
     * @param description        why the image is pixelated at the target viewing distance.
     * @param distanceMessage    the recommended minimum viewing distance.
     * @param minimumSizeMessage the image size in pixels that would print sharp.
     */
    public static PixelationWarningDialog newInstance(String description, String distanceMessage,
                                                      String minimumSizeMessage) {
        Bundle args = new Bundle();
        args.putString(KEY_DESCRIPTION, description);
        args.putString(KEY_DISTANCE_MESSAGE, distanceMessage);
        args.putString(KEY_MINIMUM_SIZE_MESSAGE, minimumSizeMessage);
        PixelationWarningDialog dialog = new PixelationWarningDialog();
        dialog.setArguments(args);
        return dialog;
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

        TextView messageView = (TextView) view.findViewById(R.id.message_text);
        messageView.setText(buildMessage());

        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setText(R.string.ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        return view;
    }

    /**
     * Joins the messages that are present, in order, with a blank line between them.
     */
    private String buildMessage() {
        Bundle args = getArguments();
        StringBuilder message = new StringBuilder();
        if (args != null) {
            String[] keys = {KEY_DESCRIPTION, KEY_DISTANCE_MESSAGE, KEY_MINIMUM_SIZE_MESSAGE};
            for (String key : keys) {
                String part = args.getString(key);
                if (!TextUtils.isEmpty(part)) {
                    if (message.length() > 0) {
                        message.append(MESSAGE_SEPARATOR);
                    }
                    message.append(part);
                }
            }
        }
        return message.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
