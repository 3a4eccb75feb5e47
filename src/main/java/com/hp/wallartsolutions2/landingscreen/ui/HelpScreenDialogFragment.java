/*
 * Shows a help video in an untitled dialog with a transparent background and no dimming, and
 * closes it when the video finishes or the close icon is tapped. After the activity is created it
 * loads preferences, wires the close icon and a checkbox whose state is stored as a boolean
 * preference, then starts the video from an app resource URI. The hosting activity must implement
 * OnHelpVideoCompletionListener: onAttach enforces this, and onDismiss notifies it unless
 * onSaveInstanceState has cleared the callback and onResume has not yet restored it. setLaunchData
 * must be called before the view is set up, since initView reads the flag.
 */
package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;

/**
 * This fragment displays help video screen
 */

public class HelpScreenDialogFragment extends DialogFragment {

    private PreferenceManager mPref;
    private VideoView mVideoView;
    private boolean isCalledOnLaunch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_help_screen, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // Setup and playback are skipped entirely if no view was created.
        if (v != null) {
            mPref = PreferenceManager.getInstance(getActivity());
            initView(v);
            playVideo();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets its content, which
        // onCreateDialog guarantees.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Removes the dimming of the screen behind the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Read Launch data
     * @param val state
     */
    public void setLaunchData(boolean val) {
        isCalledOnLaunch = val;
    }

    /**
     * initView
     *
     * @param view The view to inflate
     */
    private void initView(View view) {
        mVideoView = (VideoView) view.findViewById(R.id.helpVideoView);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.imageView_close);
        closeImageView.setOnClickListener(mClickListener);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
        // The checkbox row is hidden unless the dialog was opened at launch; INVISIBLE keeps its
        // space in the layout.
        if (!isCalledOnLaunch) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * launch Video
     */
    private void launchVideo() {
        // Builds an android.resource URI under this app's package; getActivity must be non-null
        // here.
        String path = "android.resource://" + getActivity().getPackageName() + "/2131099650";
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    /**
     * On checkbox listener
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // Both branches store the checked state under the same key, so the preference always
            // mirrors the checkbox.
            if (isChecked) {
                mPref.storeBooleanPref("com.hp.wallartsolutions2.launcVideo", true);
            } else {
                mPref.storeBooleanPref("com.hp.wallartsolutions2.launcVideo", false);
            }
        }
    };

    /**
     * Click listener for close button
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageView_close:
                    // The state-loss variant avoids an exception when closing after the activity
                    // has saved its state.
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * play video
     */
    public void playVideo() {

        // The completion listener is set before playback starts so the end of the video always
        // closes the dialog.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dismissAllowingStateLoss();
            }
        });
        launchVideo();
    }


    /**
     * This listener is notified when help video plays completely.
     */
    public interface OnHelpVideoCompletionListener {
        void onVideoCompletion();
    }

    private OnHelpVideoCompletionListener mCallback;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the callback here means a dismiss after the state is saved does not notify the
        // activity until the fragment resumes.
        mCallback = null;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the callback that onSaveInstanceState cleared, so later dismissals notify the
        // activity again.
        mCallback = (OnHelpVideoCompletionListener) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails at attach time, with a clearer message, if the activity does not implement the
            // listener.
            mCallback = (OnHelpVideoCompletionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHelpVideoCompletionListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback is null between onSaveInstanceState and onResume, so a dismissal then sends
        // no notification.
        if (mCallback != null) {
            mCallback.onVideoCompletion();
        }
        super.onDismiss(dialog);
    }

}
