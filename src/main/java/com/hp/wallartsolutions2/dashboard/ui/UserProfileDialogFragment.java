/*
 * Edits a user's name, email and about-me text in a dialog that only its own buttons can close.
 * The values are read and written through PreferenceManager under three fixed keys. onCreateView
 * inflates the layout, init looks up the views and attaches listeners, and then
 * updateUserProfileData fills the fields from stored preferences. Text watchers on the name and
 * email fields enable Save only while the name is non-blank and the email matches the platform
 * email pattern. Save writes all three fields back and dismisses; Cancel dismisses without writing
 * anything.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;

public class UserProfileDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button mCancelBtn;
    private Button mSaveBtn;
    private EditText mUserNameEditText;
    private EditText mUserEmailEditText;
    private EditText mUserAboutEditText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The fragment and its dialog are both made non-cancelable, and outside touches are
        // ignored. Back presses and taps outside therefore cannot close the dialog; only the two
        // buttons call dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_user_profile, container, false);
        // init must run before updateUserProfileData. The watchers are attached first, so the
        // setText calls that load stored values trigger afterTextChanged and set Save's enabled
        // state from those loaded values.
        init(dialogView);
        updateUserProfileData();
        return dialogView;
    }

    private void updateUserProfileData() {
        PreferenceManager instance = PreferenceManager.getInstance(getActivity());
        String name = instance.getStringPref("com.hp.wallartsolutions2.name");
        String email = instance.getStringPref("com.hp.wallartsolutions2.email");
        String about = instance.getStringPref("com.hp.wallartsolutions2.about_me");

        setUserDetailsInEditView(name, email, about);
    }

    private void init(View view) {
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mSaveBtn = view.findViewById(R.id.save_btn);
        TextView userProfileTextView = view.findViewById(R.id.user_profile_heading);
        userProfileTextView.requestFocus();
        mUserNameEditText = view.findViewById(R.id.user_name_edittext);
        mUserEmailEditText = view.findViewById(R.id.user_email_edittext);
        mUserAboutEditText = view.findViewById(R.id.user_aboutme_edittext);

        setClickListeners();
    }

    private void setClickListeners() {
        mUserNameEditText.addTextChangedListener(getTextWatcherListener());
        mUserEmailEditText.addTextChangedListener(getTextWatcherListener());
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * Clicks are routed by view id; any id other than the two buttons is ignored. Save stores the
     * values before calling dismiss.
     */
    @Override
    public void onClick(View clickedBtn) {
        switch (clickedBtn.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.save_btn:
                handleProfileSaveClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A new watcher instance is made for each field. Both run the same check over both fields, so
     * editing either one re-evaluates the Save button. The about-me field has no watcher and never
     * affects Save.
     */
    private TextWatcher getTextWatcherListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validtateInputField()) {
                    mSaveBtn.setEnabled(true);
                } else {
                    mSaveBtn.setEnabled(false);
                }
            }
        };
    }

    /**
     * The name is trimmed, so a name of only spaces counts as empty and fails. The email is
     * checked untrimmed, so an otherwise valid email with a trailing space fails the pattern. The
     * email is examined only after the name passes.
     */
    private boolean validtateInputField() {
        boolean status = true;

        String username = mUserNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            status = false;
        } else {
            String userEmail = mUserEmailEditText.getText().toString();
            if (TextUtils.isEmpty(userEmail) || !isValidEmail(userEmail)) {
                status = false;
            }
        }
        return status;
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void handleProfileSaveClick() {
        // Values are stored as typed, without trimming, so a name with surrounding spaces is saved
        // with those spaces.
        String userName = mUserNameEditText.getText().toString();
        String userEmail = mUserEmailEditText.getText().toString();
        String userAboutMe = mUserAboutEditText.getText().toString();

        storeUserDetailInPreference(userName, userEmail, userAboutMe);
    }

    private void storeUserDetailInPreference(String userName, String userEmail, String userAboutMe) {
        PreferenceManager instance = PreferenceManager.getInstance(getActivity());

        instance.storeStringPref("com.hp.wallartsolutions2.name", userName);
        instance.storeStringPref("com.hp.wallartsolutions2.email", userEmail);
        instance.storeStringPref("com.hp.wallartsolutions2.about_me", userAboutMe);
    }

    private void setUserDetailsInEditView(String name, String email, String about) {
        mUserNameEditText.setText(name);
        mUserEmailEditText.setText(email);
        mUserAboutEditText.setText(about);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The lookup uses the fixed tag "user_profile_dialog", not the tag argument. A second copy
        // is blocked only when callers show the dialog under that tag. If a fragment with that tag
        // already exists, the call does nothing.
        Fragment prevFragment = manager.findFragmentByTag("user_profile_dialog");
        if (prevFragment == null) {
            super.show(manager, tag);
        }
    }

    public static UserProfileDialogFragment newInstance() {
        return new UserProfileDialogFragment();
    }
}
