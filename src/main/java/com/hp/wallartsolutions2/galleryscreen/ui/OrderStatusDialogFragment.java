/*
 * Full-screen dialog that cannot be cancelled, shown after a print order. It lists the printed
 * order numbers and any failed ones, and offers a support-mail button and four social share
 * buttons. All its content comes from the argument bundle. In onCreateView, readBundle must run
 * before initUI and shouldEnableSharing, since both read mShouldEnableShareButtons, and initUI
 * must run before shouldEnableSharing and setListeners, which use the image views it binds. Each
 * share action builds a SocialHolder from the share link and image URL. updateImageUrl lets the
 * host swap in a later image for the same project token, and the close button dismisses the dialog
 * and then notifies the host.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.MailLauncher;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.SocialUtility;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

import java.io.File;

public class OrderStatusDialogFragment extends DialogFragment {

    private static final String TAG = OrderStatusDialogFragment.class.getSimpleName();

    /**
     * Implemented by the host activity; onCancel fires only from the close button, after the
     * dialog is dismissed.
     */
    public interface OnOrderStatusDialogCancelListener {
        void onCancel();
    }

    /** Will be used to hold the reference to context of the app. */
    private Context mContext;

    /** Flag to determine whether the share buttons should be enabled. */
    private boolean mShouldEnableShareButtons;

    /**
     * Text for the order_numbers view, taken straight from the bundle.
     */
    private String mPrintedOrdersText;

    /** Message listing the failed orders. */
    private String mFailedOrderMessage;

    /** String holding url of the image. */
    private String mImageUrl;

    /*Variables for social media sharing*/
    private String mShareLink;

    /**
     * Recipient handed to MailLauncher when the support button is tapped.
     */
    private String mPartnerEmail;

    /** Callback interface for the parent view. */
    private OnOrderStatusDialogCancelListener mCallback;

    /**
     * Used to word the message shown when no image can be shared; setDataForSharing turns a null
     * value into an empty string.
     */
    private String mCategory;

    /**
     * Identifies the project whose image this dialog shares; updateImageUrl compares against it.
     */
    private String mProjectToken;

    /** View - facebook icon */
    private ImageView mFacebook;

    /** View - twitter icon */
    private ImageView mTwitter;

    /** View - Linked In icon */
    private ImageView mLinkedIn;

    /** View - Pinterest icon */
    private ImageView mPinterest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the share and mail helpers that run later on clicks.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.order_status_layout, container, false);
        // Back presses do not close the dialog; only the close button does.
        setCancelable(false);

        // getArguments must be non-null, so the dialog has to be created with an argument bundle.
        readBundle(getArguments());
        initUI(view);
        shouldEnableSharing();
        setListeners(view);

        // The failed-order message is optional; when it is absent the view keeps its layout text.
        if (null != mFailedOrderMessage) {
            TextView failedOrderTextView = (TextView) view.findViewById(R.id.failed_order_numbers);
            failedOrderTextView.setText(mFailedOrderMessage);
        }

        return view;
    }

    /**
     * Helper to initialize UI components
     */
    private void initUI(View view) {
        TextView printedOrderTextView = (TextView) view.findViewById(R.id.order_numbers);
        printedOrderTextView.setText(mPrintedOrdersText);

        // The support button follows the same flag as the share buttons.
        view.findViewById(R.id.contact_us_mail_launch).setEnabled(mShouldEnableShareButtons);

        mFacebook = (ImageView) view.findViewById(R.id.facebook_share_button);
        mTwitter = (ImageView) view.findViewById(R.id.twitter_share_button);
        mLinkedIn = (ImageView) view.findViewById(R.id.linkedin_share_button);
        mPinterest = (ImageView) view.findViewById(R.id.pinterest_share_button);

        mFacebook.setEnabled(mShouldEnableShareButtons);
        mTwitter.setEnabled(mShouldEnableShareButtons);
        mLinkedIn.setEnabled(mShouldEnableShareButtons);
        mPinterest.setEnabled(mShouldEnableShareButtons);
    }

    private void shouldEnableSharing() {

        // Swaps the icons to match the enabled state that initUI already set.
        if (mShouldEnableShareButtons) {
            mFacebook.setImageResource(R.drawable.facebook);
            mTwitter.setImageResource(R.drawable.twitter);
            mLinkedIn.setImageResource(R.drawable.linkedin);
            mPinterest.setImageResource(R.drawable.pinterest);
        } else {
            mFacebook.setImageResource(R.drawable.facebook_disabled);
            mTwitter.setImageResource(R.drawable.twitter_disabled);
            mLinkedIn.setImageResource(R.drawable.linkedin_disabled);
            mPinterest.setImageResource(R.drawable.pinterest_disabled);
        }

    }

    /**
     * Helper to read the data passed through the bundle.
     */
    private void readBundle(Bundle bundle) {
        mPartnerEmail = bundle.getString("com.hp.wallartsolutions2.partner");
        // A missing flag defaults to false, so sharing stays disabled unless the caller opts in;
        // missing string keys leave their fields null.
        mShouldEnableShareButtons =
                bundle.getBoolean("com.hp.wallartsolutions2.should_enable_share_buttons", false);
        mPrintedOrdersText = bundle.getString("com.hp.wallartsolutions2.printed_orders");
        mFailedOrderMessage = bundle.getString("com.hp.wallartsolutions2.failed_order_message");
        mShareLink = bundle.getString("com.hp.wallartsolutions2.share_link");
        mImageUrl = bundle.getString("com.hp.wallartsolutions2.image_url");
        mCategory = bundle.getString("com.hp.wallartsolutions2.category");
        mProjectToken = bundle.getString("com.hp.wallartsolutions2.project_token");
    }

    /**
     * Helper to set all the listeners.
     */
    private void setListeners(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.contact_us_mail_launch).setOnClickListener(mClickListener);
        mFacebook.setOnClickListener(mClickListener);
        mTwitter.setOnClickListener(mClickListener);
        mLinkedIn.setOnClickListener(mClickListener);
        mPinterest.setOnClickListener(mClickListener);
    }

    /** Register button click callbacks */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        // Every share button and the two action buttons go through this one listener.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.facebook_share_button:
                    shareToFacebook();
                    break;
                case R.id.twitter_share_button:
                    shareToTwitter();
                    break;
                case R.id.linkedin_share_button:
                    shareToLinkedin();
                    break;
                case R.id.pinterest_share_button:
                    shareToPinterest();
                    break;
                case R.id.contact_us_mail_launch:
                    launchSupportMail();
                    break;
                case R.id.btn_close:
                    // The dialog is dismissed before the host is notified, so the host's onCancel
                    // runs with the dialog already closing.
                    dismiss();
                    mCallback.onCancel();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // the content
        final RelativeLayout root = new RelativeLayout(getActivity());
        // An empty RelativeLayout is set as placeholder content, filling the dialog, for the
        // full-screen window.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(root);
        // A grey window background, with the layout stretched to match the parent in both
        // directions, makes the dialog cover the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            // Same attach-time contract as in the other gallery dialogs: a host without the
            // interface fails immediately.
            mCallback = (OnOrderStatusDialogCancelListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOrderStatusDialogCancelListener");
        }
    }

    public void updateImageUrl(String projectToken, String imageUrl) {
        // Only accepted for this dialog's own project. Example: a dialog for token A ignores an
        // update for token B. projectToken must be non-null, and after onDestroy clears
        // mProjectToken no update matches.
        if (projectToken.equals(mProjectToken))
            mImageUrl = imageUrl;
    }

    @Override
    public void onDestroy() {
        // Cleared so that late image updates arriving after destruction change nothing.
        mProjectToken = null;
        mImageUrl = null;
        super.onDestroy();
    }

    public void launchSupportMail() {
        MailLauncher.launchContactUsWindow(mContext,
                                           getString(R.string.help_mail_subject),
                                           getString(R.string.call_support_mail_body),
                                           "",
                                           mPartnerEmail);
    }

    /**
     * Helper method to set data which will be used for sharing.
     *
     * @return social Social data after parsing
     */
    private SocialHolder setDataForSharing() {
        // A value starting with http is treated as a remote image URL; anything else is treated as
        // a local file path. mImageUrl must be non-null here.
        SocialHolder social = new SocialHolder();
        String message = getString(R.string.designer_share_msg);

        social.setName(message);
        // The description is a single space, not left unset.
        social.setDesc(" ");
        social.setShareLink(mShareLink);
        if (mImageUrl.startsWith("http"))
            social.setImageUrl(mImageUrl);
        else
            social.setImagePath(mImageUrl);

        // Normalised so that the SocialUtility.getDesignCategory calls in the share methods never
        // get null.
        if (null == mCategory) {
            mCategory = "";
        }

        social.setSocialSharing(SocialSharing.getInstance(mContext));
        return social;
    }

    /**
     * This API will trigger sharing on facebook
     */
    public void shareToFacebook() {
        SocialHolder data = setDataForSharing();

        // Three outcomes: with both a share link and an image URL it posts with mode 1; otherwise,
        // if the local image file exists, it posts with mode 2; otherwise it shows a dialog naming
        // the project category.
        if (mShareLink != null && mImageUrl != null) {
            SocialSharing.getInstance(mContext).sharePost(data, 1);
        } else {
            if (data.getImagePath() != null && new File(data.getImagePath()).exists()) {
                SocialSharing.getInstance(getActivity()).sharePost(data, 2);
            } else {
                String projectCategory = SocialUtility.getDesignCategory(mContext, mCategory);
                SocialUtility.messageDialog(getActivity(), getString(R.string.facebook),
                        getString(R.string.image_url_null, projectCategory));
            }
        }
    }

    /**
     * API to trigger sharing on twitter
     */
    public void shareToTwitter() {
        SocialHolder data = setDataForSharing();

        // Same three-way choice as Facebook, but both posting branches pass the same mode, 3.
        if (mShareLink != null && mImageUrl != null) {
            SocialSharing.getInstance(mContext).sharePost(data, 3);
        } else {
            if (data.getImagePath() != null && new File(data.getImagePath()).exists()) {
                SocialSharing.getInstance(getActivity()).sharePost(data, 3);
            } else {
                String projectCategory = SocialUtility.getDesignCategory(mContext, mCategory);
                SocialUtility.messageDialog(getActivity(), getString(R.string.twitter),
                        getString(R.string.image_url_null, projectCategory));
            }
        }
    }

    /**
     * API to trigger sharing on LinkedIn
     */
    public void shareToLinkedin() {
        SocialHolder data = setDataForSharing();

        // LinkedIn needs a share link and a remote image; a local image path always leads to the
        // message dialog.
        if (mShareLink != null && mImageUrl.startsWith("http")) {
            LinkedInConnect liConnect = new LinkedInConnect(mContext, data);
            liConnect.connectToLinkedIn();
        } else {
            String projectCategory = SocialUtility.getDesignCategory(mContext, mCategory);
            SocialUtility.messageDialog(mContext, getString(R.string.linkedin),
                    getString(R.string.image_url_null, projectCategory));
        }
    }

    /**
     * API to trigger sharing on pinterest
     */
    public void shareToPinterest() {
        SocialHolder data = setDataForSharing();

        //Pinterest implementation
        PinIt pinIt = new PinIt();
        // The partner id, URL and description are set up front, but doPinIt runs only when the
        // image is remote.
        PinIt.setPartnerId(getString(R.string.pinterest_app_id));
        pinIt.setUrl(data.getShareLink());
        pinIt.setDescription(getString(R.string.designer_share_msg));

        if (mShareLink != null && mImageUrl.startsWith("http")) {
            pinIt.setImageUrl(data.getImageUrl());
            pinIt.doPinIt(mContext);
        } else {
            String projectCategory = SocialUtility.getDesignCategory(mContext, mCategory);
            SocialUtility.messageDialog(getActivity(), getString(R.string.pinterest),
                    getString(R.string.image_url_null, projectCategory));
        }
    }
}
