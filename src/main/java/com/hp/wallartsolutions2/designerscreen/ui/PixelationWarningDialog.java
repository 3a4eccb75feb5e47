package com.hp.wallartsolutions2.designerscreen.ui;

import android.text.TextUtils;

/**
 * Warns that the selected image will look pixelated at the project's viewing distance. It shows
 * three messages, one under the other: what is wrong, the recommended viewing distance and the
 * minimum image size, and closes with OK, as ContentSourceDialog does with one message.
 */
public class PixelationWarningDialog extends ContentSourceDialog {

    /** Blank line between two messages. */
    private static final String MESSAGE_SEPARATOR = "\n\n";

    /**
     * @param description        why the image is pixelated at the target viewing distance.
     * @param distanceMessage    the recommended minimum viewing distance.
     * @param minimumSizeMessage the image size in pixels that would print sharp.
     */
    public static PixelationWarningDialog newInstance(String description, String distanceMessage,
                                                      String minimumSizeMessage) {
        StringBuilder message = new StringBuilder();
        for (String part : new String[]{description, distanceMessage, minimumSizeMessage}) {
            if (!TextUtils.isEmpty(part)) {
                if (message.length() > 0) {
                    message.append(MESSAGE_SEPARATOR);
                }
                message.append(part);
            }
        }
        PixelationWarningDialog dialog = new PixelationWarningDialog();
        dialog.setArguments(messageArguments(message.toString()));
        return dialog;
    }
}
