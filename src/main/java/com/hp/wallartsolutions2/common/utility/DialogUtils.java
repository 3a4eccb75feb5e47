package com.hp.wallartsolutions2.common.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog;
import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;

/**
 * Shared dialogs: two independent progress spinners (showProgress/dismissProgress and
 * displayProgressDailog/hideProgressDialog), the network error dialog, the generic alert
 * (AlertConfirmationDialog) and toasts. One of each is shown at a time; the static references let
 * any class close the one that is showing. All calls must be made on the main thread.
 */
public class DialogUtils {

    private static final String TAG = DialogUtils.class.getSimpleName();

    private static ProgressDialog sProgress;
    private static ProgressDialog sProgressDialog;
    private static AlertConfirmationDialog sAlertDialog;

    /**
     * Buttons of the generic alert. With a listener set the alert does not close itself: the
     * listener calls dismissAlertFragmentDialog.
     */
    public interface AlertDialogListener {
        void onOkPressed();

        void onCancelPressed();
    }

    /**
     * Shows a spinner with the message, replacing the text when one is already showing for the
     * same screen.
     */
    public static void showProgress(Context context, String message) {
        sProgress = showProgressDialog(sProgress, context, message);
    }

    public static void dismissProgress() {
        dismissDialog(sProgress);
        sProgress = null;
    }

    public static void displayProgressDailog(Context context) {
        displayProgressDailog(context, null);
    }

    public static void displayProgressDailog(Context context, String message) {
        sProgressDialog = showProgressDialog(sProgressDialog, context, message);
    }

    public static void hideProgressDialog() {
        dismissDialog(sProgressDialog);
        sProgressDialog = null;
    }

    /**
     * Shows the network error dialog with the given message; its button reports the same id to
     * the host's NetworkDialogFragment.OnNetworkErrorClickListener. The same message is not shown
     * twice at once.
     */
    public static void showNetworkCheckDialog(FragmentManager fragmentManager, int msgResId) {
        if (fragmentManager == null) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentByTag(NetworkDialogFragment.TAG);
        if (shown instanceof NetworkDialogFragment && shown.isAdded()
                && ((NetworkDialogFragment) shown).getMessageResId() == msgResId) {
            return;
        }
        NetworkDialogFragment dialog = NetworkDialogFragment.newInstance(msgResId);
        fragmentManager.beginTransaction().add(dialog, NetworkDialogFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Shows the generic alert. Empty heading or description hides that text, empty button labels
     * keep the layout's, and singleButton hides Cancel. While an alert is showing, another one is
     * not shown (AlertConfirmationDialog allows one under its tag).
     */
    public static void showAlertFragmentDialog(FragmentManager fragmentManager, String heading, String description,
                                               boolean singleButton, String okText, String cancelText,
                                               AlertDialogListener listener) {
        if (fragmentManager == null
                || fragmentManager.findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG) != null) {
            return;
        }
        AlertConfirmationDialog dialog = new AlertConfirmationDialog();
        Bundle args = new Bundle();
        args.putBoolean("SingleButton", singleButton);
        args.putString("Heading", heading);
        args.putString("Description", description);
        args.putString("OkText", okText);
        args.putString("CancelText", cancelText);
        dialog.setArguments(args);
        dialog.setListener(listener);
        sAlertDialog = dialog;
        try {
            dialog.show(fragmentManager, AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        } catch (IllegalStateException e) {
            // After the host saved its state a plain show() is refused; the alert is still added.
            fragmentManager.beginTransaction()
                    .add(dialog, AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG)
                    .commitAllowingStateLoss();
        }
    }

    public static void dismissAlertFragmentDialog() {
        AlertConfirmationDialog dialog = sAlertDialog;
        sAlertDialog = null;
        if (dialog != null && dialog.getFragmentManager() != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                Constants.debugLog(TAG, "alert already gone: " + e.getMessage());
            }
        }
    }

    public static void showToast(String message, Context context) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static ProgressDialog showProgressDialog(ProgressDialog current, Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return current;
        }
        if (current != null && current.isShowing() && current.getContext() != null
                && sameScreen(current.getContext(), context)) {
            current.setMessage(message);
            return current;
        }
        dismissDialog(current);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.show();
        return dialog;
    }

    private static boolean sameScreen(Context dialogContext, Context context) {
        Context base = dialogContext;
        while (base instanceof android.content.ContextWrapper && base != context) {
            Context next = ((android.content.ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        return base == context;
    }

    private static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window it belonged to is already gone.
                Constants.debugLog(TAG, "progress window already gone: " + e.getMessage());
            }
        }
    }
}
