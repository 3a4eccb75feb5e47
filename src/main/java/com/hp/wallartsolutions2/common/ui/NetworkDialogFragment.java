package com.hp.wallartsolutions2.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.hp.wallartsolutions2.R;

/**
 * Message dialog for network and server errors. It shows the message given by its string
 * resource id and one button; the button closes it and reports that same id to the host through
 * OnNetworkErrorClickListener, so the host knows which error was acknowledged. Back and outside
 * touches do not close it.
 */
public class NetworkDialogFragment extends DialogFragment {

    public static final String TAG = "network_error_dialog_tag";
    private static final String ARG_MESSAGE_RES_ID = "message_res_id";

    /**
     * Implemented by the host activity (or parent fragment) that wants to go on after the error.
     */
    public interface OnNetworkErrorClickListener {
        void onButtonSelected(int msgResId);
    }

    public static NetworkDialogFragment newInstance(int msgResId) {
        NetworkDialogFragment fragment = new NetworkDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES_ID, msgResId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getMessageResId() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_MESSAGE_RES_ID) : 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int msgResId = getMessageResId();
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (msgResId != 0) {
            builder.setMessage(getString(msgResId));
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(msgResId);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void onButtonClicked(int msgResId) {
        OnNetworkErrorClickListener listener = findListener();
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onButtonSelected(msgResId);
        }
    }

    private OnNetworkErrorClickListener findListener() {
        Fragment parent = getParentFragment();
        if (parent instanceof OnNetworkErrorClickListener) {
            return (OnNetworkErrorClickListener) parent;
        }
        Fragment target = getTargetFragment();
        if (target instanceof OnNetworkErrorClickListener) {
            return (OnNetworkErrorClickListener) target;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof OnNetworkErrorClickListener) {
            return (OnNetworkErrorClickListener) activity;
        }
        return null;
    }
}
