/*
 * Small dialog that fills an edit box with an item's current name and reports a new name to the
 * host activity. newInstance stores the current name in the fragment arguments under "name".
 * onActivityCreated reads it back after onCreateView has bound the edit box. On Rename, an empty
 * or unchanged name shows a toast and the dialog stays open; a valid name goes to
 * RenameDialogListener.onRenameClick. Only Cancel dismisses the dialog here.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.DialogUtils;

public class RenameDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Implemented by the host activity, which receives the validated new name.
     */
    public interface RenameDialogListener {
        void onRenameClick(String newName);
    }

    /** Callback interface */
    private RenameDialogListener mCallback;

    /** Edit text to accept the new name from the user. */
    private EditText mNewNameEditText;

    /** Current name of the item. */
    private String mOldName;

    /**
     * Argument key shared by newInstance and onActivityCreated.
     */
    private static final String NAME = "name";

    /**
     * The name goes through setArguments, so it is kept when the framework recreates the fragment.
     */
    public static RenameDialog newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(NAME, name);
        RenameDialog fragment = new RenameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            // A host without the interface fails when the dialog attaches, before any click.
            mCallback = (RenameDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RenameDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.rename_dialog_layout, container, false);
        mNewNameEditText = (EditText) view.findViewById(R.id.new_name_edit_text);

        setClickListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is non-null only when the dialog was built through newInstance.
        mOldName = getArguments().getString(NAME);

        // Runs after onCreateView, so the edit box is already bound.
        mNewNameEditText.setText(mOldName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title, makes the window background transparent so only the layout's own
        // shape shows, and keeps the soft keyboard hidden when the dialog opens.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // If not set it will have a title, get rid of it
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    /**
     * Helper to set on click listener for the dialog views.
     * 
     * @param view Parent view.
     */
    private void setClickListener(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_rename).setOnClickListener(this);
    }

    /**
     * Helper to validate new name.
     * 
     * @param newName New name received from the user.
     * @return True the name is valid, false otherwise.
     */
    private boolean validateNewName(String newName) {
        // Example: "" shows "Invalid item name"; a name equal to the old one shows "Enter a
        // different name". The comparison is case-sensitive, so "Room" against "room" passes, and
        // whitespace such as " " is not empty and passes.
        boolean isValidName = true;
        if (TextUtils.isEmpty(newName)) {
            DialogUtils.showToast("Invalid item name", getActivity());
            isValidName = false;
        } else if (newName.equals(mOldName)){
            DialogUtils.showToast("Enter a different name", getActivity());
            isValidName = false;
        }
        return isValidName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_rename:
                // Read as typed, with no trimming.
                String newName = mNewNameEditText.getText().toString();
                if (validateNewName(newName)) {
                    // Sent only when validation passes; the dialog stays open afterwards.
                    mCallback.onRenameClick(newName);
                }
                break;
            default:
                break;
        }
    }

}
