package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

/**
 * Asks whether a project opened from a shared link should be added to the user's projects. The
 * answer goes to the host, which saves the project token or not. The dialog closes itself before
 * the host is told, since the host may finish right away.
 */
public class ProjectAdditionDialog extends DialogFragment implements View.OnClickListener {

    private static final String PROJECT_NAME = "project_name";

    private ProjectAdditionDialogListener mListener;

    /**
     * The name travels in the arguments bundle so it is still there when the fragment is
     * recreated. It may be null when the link carried no project name.
     */
    public static ProjectAdditionDialog newInstance(String projectName) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        ProjectAdditionDialog fragment = new ProjectAdditionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ProjectAdditionDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ProjectAdditionDialogListener");
        }
    }

    /**
     * Neither Back nor an outside touch closes it: the host waits for one of the two answers.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_addition_dialog, container, false);
        String projectName = getArguments() != null ? getArguments().getString(PROJECT_NAME) : null;
        TextView message = (TextView) view.findViewById(R.id.project_addition_message);
        if (!TextUtils.isEmpty(projectName)) {
            message.setText(getString(R.string.project_addition_dialog_message, projectName));
        } else {
            message.setText(R.string.project_addition_dialog_message_unnamed);
        }
        view.findViewById(R.id.project_addition_yes).setOnClickListener(this);
        view.findViewById(R.id.project_addition_no).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Kept before dismissing, because onDetach clears the field.
        ProjectAdditionDialogListener listener = mListener;
        switch (v.getId()) {
            case R.id.project_addition_yes:
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onProjectAdditionPositiveButtonClick();
                }
                break;
            case R.id.project_addition_no:
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onProjectAdditionNegativeButtonClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity; receives the user's answer.
     */
    public interface ProjectAdditionDialogListener {
        void onProjectAdditionPositiveButtonClick();

        void onProjectAdditionNegativeButtonClick();
    }
}
