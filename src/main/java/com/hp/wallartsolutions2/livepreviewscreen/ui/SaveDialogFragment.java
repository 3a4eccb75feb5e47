/*
 * Dialog that asks for a room name and reports the outcome to a SaveDialogListener. Save passes
 * the trimmed text to onSave, Cancel calls onCancel, and both dismiss the dialog before calling
 * back. The Save button is enabled and white only while the field holds non-blank text, and grey
 * and disabled otherwise. A title set with setRoomTitle before the view is created prefills the
 * field.
 */
package com.hp.wallartsolutions2.livepreviewscreen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.hp.wallartsolutions2.R;

public class SaveDialogFragment extends DialogFragment {

    private Button mSaveBtn;
    private EditText mEdtRoomName;
    private SaveDialogListener mOnSaveDialogListener;
    private String mRoomTitle;

    public SaveDialogFragment() {
    }

    /**
     * When the framework recreates the fragment it uses the no-argument constructor, so this
     * listener is lost and onAttach supplies one instead.
     */
    public SaveDialogFragment(SaveDialogListener onSaveDialogListener) {
        mOnSaveDialogListener = onSaveDialogListener;
    }

    /**
     * A fragment re-created by the framework gets its listener back from the hosting activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mOnSaveDialogListener == null) {
            // The hosting activity must implement SaveDialogListener whenever no listener was
            // passed in; otherwise this cast throws ClassCastException.
            mOnSaveDialogListener = (SaveDialogListener) context;
        }
    }

    public interface SaveDialogListener {
        void onSave(String roomName);

        void onCancel();
    }

    /**
     * Takes effect only if called before onCreateView, which reads it once.
     */
    public void setRoomTitle(String roomTitle) {
        this.mRoomTitle = roomTitle;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String roomName = s.toString();
            // Trimming means input such as "   " counts as empty and keeps Save disabled.
            if (roomName.trim().length() > 0) {
                mSaveBtn.setEnabled(true);
                mSaveBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mSaveBtn.setEnabled(false);
                mSaveBtn.setTextColor(getResources().getColor(R.color.dark_grey));

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Dialog dialog = getDialog();
        // requestFeature must come before the content view is set on the dialog's window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A color value of 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        View view = inflater.inflate(R.layout.save_room_dialog, null);
        dialog.setContentView(view);
        mSaveBtn = (Button) view.findViewById(R.id.save_room);
        Button cancel = (Button) view.findViewById(R.id.save_cancel);
        mEdtRoomName = (EditText) view.findViewById(R.id.room_name);


        // This check does not trim, so a prefilled title of only spaces starts with Save enabled
        // until the text is edited.
        if (!TextUtils.isEmpty(mRoomTitle)) {
            mEdtRoomName.setText(mRoomTitle);
            mEdtRoomName.setSelection(mEdtRoomName.getText().length());
            mSaveBtn.setEnabled(true);
            mSaveBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mSaveBtn.setEnabled(false);
            mSaveBtn.setTextColor(getResources().getColor(R.color.dark_grey));
        }

        mEdtRoomName.addTextChangedListener(mTextWatcher);
        mSaveBtn.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);

        // The content was already installed with dialog.setContentView above, so the view built
        // here is not returned.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.save_room: {
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // other UI without this dialog still on top.
                    dismiss();
                    mOnSaveDialogListener.onSave(mEdtRoomName.getText().toString().trim());
                }
                break;

                case R.id.save_cancel: {
                    dismiss();
                    mOnSaveDialogListener.onCancel();
                }

                break;
            }
        }
    };

}
