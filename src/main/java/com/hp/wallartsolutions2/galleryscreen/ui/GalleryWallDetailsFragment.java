/*
 * Shows detail cards for the walls (rooms) picked in the gallery, building on
 * GalleryDetailsFragment, which owns the card views (mCardViewList), the matching data list
 * (mSelectedItemDetailList) and the delete, print and edit buttons. onActivityCreated pulls the
 * room list out of DataExchanger, and addDesignDescriptionView and removeCardView re-run
 * setListenerForSharing so the share buttons follow the cards as they are added or removed.
 * Delete, print, edit and go-to-design clicks are passed to the host activity through
 * GalleryWallDetailsListener. Facebook and Twitter taps build a SocialHolder from the last
 * selected room and pass it to SocialSharing. The host activity must implement the listener, or
 * onAttach throws.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.utility.DataExchanger;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

import java.io.File;
import java.util.ArrayList;

/**
 * Typed on RoomDetail, so the inherited detail list holds rooms; the fragment is its own
 * OnClickListener, so one onClick handles every button registered in setListeners and
 * setListenerForSharing.
 */
public class GalleryWallDetailsFragment extends GalleryDetailsFragment<RoomDetail> implements
        View.OnClickListener {

	private static final String TAG = GalleryWallDetailsFragment.class.getSimpleName();

    /** Listener to interact with the parent activity. */
    public interface GalleryWallDetailsListener {
        void onGoToDesignClick();
        void onWallDeleteClick();
        void onWallPrintClick();
        void onWallEditClick();
    }

    /**
     * Host activity, cast in onAttach; every button except the share buttons reports through it.
     */
    private GalleryWallDetailsListener mCallback;

    // Button to Go to Design
    private Button mGoToDesignBtn;

    /** Flag used to determine clicked example project or not. */
    private boolean mIsExampleProject = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        try {
            // A host without the interface fails here, at attach time, not at the first click; the
            // catch rethrows with the activity's name in the message.
            mCallback = (GalleryWallDetailsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GalleryWallDetailsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.gallery_wall_details, container, false);
        // Bound here so that setListeners, which runs later in onActivityCreated, does not meet a
        // null button.
        mGoToDesignBtn = (Button)view.findViewById(R.id.go_to_design);
        return view;

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the view to exist already; the inherited mDeleteBtn, mPrintBtn and mEditBtn must
        // be non-null by this point.
        setListeners();
        // Unchecked cast of whatever was stored under "selected_room_details_list"; the key must
        // match the sender's, and the stored object must be an ArrayList of RoomDetail or the
        // assignment throws.
        mSelectedItemDetailList = (ArrayList<RoomDetail>)
                DataExchanger.receive("selected_room_details_list");

    }

    /**
     * Helper to set listeners
     */
    private void setListeners() {

        // delete button
        mDeleteBtn.setOnClickListener(this);
        mGoToDesignBtn.setOnClickListener(this);
        mPrintBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
    }

    /**
     * API to set if go to design button is active or not
     * @param shouldEnableGoToDesign Flag to determine if the button should be enabled.
     */
    public void updateGoToDesignButton(boolean shouldEnableGoToDesign) {
    	mGoToDesignBtn.setEnabled(shouldEnableGoToDesign);
    }

    /**
     * Walks the cards from last to first, so only the first card it visits (the last in the list,
     * the one on top) gets working Facebook and Twitter buttons; every other card gets them
     * disabled with the grey icons. Example: with three cards, card 2 is enabled and cards 1 and 0
     * are disabled. LinkedIn and Pinterest are hidden on every card.
     */
    private void setListenerForSharing() {
        boolean mShouldEnableSocialBtn = true;
        for (int index = mCardViewList.size() - 1; index >= 0; index--) {
            ImageView facebook_share = (ImageView)mCardViewList.get(index).findViewById(R.id.facebook_share_button);
            ImageView twitter_share = (ImageView)mCardViewList.get(index).findViewById(R.id.twitter_share_button);
            ImageView linkedin_share = (ImageView)mCardViewList.get(index).findViewById(R.id.linkedin_share_button);
            ImageView pinterest_share = (ImageView)mCardViewList.get(index).findViewById(R.id.pinterest_share_button);
            linkedin_share.setVisibility(View.INVISIBLE);
            pinterest_share.setVisibility(View.INVISIBLE);
            // Card index doubles as data index, so the room list must have at least as many
            // entries as there are cards, or get throws.
            RoomDetail roomDetails = mSelectedItemDetailList.get(index);

            if (mShouldEnableSocialBtn) {
                facebook_share.setOnClickListener(this);
                twitter_share.setOnClickListener(this);
                facebook_share.setEnabled(true);
                twitter_share.setEnabled(true);
                facebook_share.setImageResource(R.drawable.facebook);
                twitter_share.setImageResource(R.drawable.twitter);
                mShouldEnableSocialBtn = false;
            } else {
                facebook_share.setEnabled(false) ;
                twitter_share.setEnabled(false);
                facebook_share.setImageResource(R.drawable.facebook_disabled);
                twitter_share.setImageResource(R.drawable.twitter_disabled);
            }

            // Checked after the enable branch so that an example room stays unshareable even when
            // it is the top card.
            if (roomDetails.isExampleRoom()) {
                facebook_share.setEnabled(false) ;//disable facebook and twitter for example projects
                twitter_share.setEnabled(false);
                facebook_share.setImageResource(R.drawable.facebook_disabled);
                twitter_share.setImageResource(R.drawable.twitter_disabled);
            }
        }
    }


    @Override
    protected boolean removeCardView(int selectedItemIndex) {
        // After the base class drops the card, the sharing pass runs again so that the new last
        // card becomes the shareable one.
        boolean removecard = super.removeCardView(selectedItemIndex);
        setListenerForSharing();
        return removecard;
    }

    /**
     * This method adds the card which is animated to show details of a design.
     */
    public void addDesignDescriptionView() {
        // Order matters: the new card is added first, share states are refreshed over all cards,
        // then the newest card is filled with the newest room before pivot and rotation are
        // updated. Example: with 3 cards and 3 rooms, card 2 gets room 2.
        addCardView();
        setListenerForSharing();
        setCardContent(mCardViewList.size() - 1, mSelectedItemDetailList.size() - 1);
        setCardViewPivotPoint();
        updateViewRotaion();
    }

    /**
     * This API sets cards content
     *
     * @param viewIndex Index of the card view.
     * @param dataIndex Index of the room details.
     */
    public void setCardContent(int viewIndex, int dataIndex) {

        // check valid index
        if (viewIndex >= 0 && dataIndex >= 0) {
            // get card view according to index
            View cardView = mCardViewList.get(viewIndex);
            // Negative indices are skipped by the check above, so empty lists (size - 1 = -1) do
            // nothing here; indices past the end are not checked, and get throws on them.
            if (null != cardView) {

                //Get the custom network view for downloading the image
                CustomNetworkImageView customNetworkImageView = (CustomNetworkImageView) cardView
                        .findViewById(R.id.gallery_card_image);
                ProgressBar customNetworkImageProgress = (ProgressBar) cardView
                        .findViewById(R.id.gallery_card_image_progress);

                // get details object according to index
                RoomDetail roomDetails = mSelectedItemDetailList.get(dataIndex);

                TextView fileNameTitle = (TextView) cardView.findViewById(R.id.file_name_title);
                // The label is the same fixed string on every card; only the name beneath it comes
                // from the room.
                fileNameTitle.setText(getString(R.string.room_name_title));
                TextView fileName = (TextView) cardView.findViewById(R.id.file_name);
                fileName.setText(roomDetails.getmRoomTitle());

                // The progress bar is handed over with the preview path so the custom image view
                // can manage it while the download runs.
                customNetworkImageView.downloadAndSetImage(roomDetails.getmPreviewImagePath(),
                        customNetworkImageProgress);

                // Disables sharing again for this one card, so filling an example room's card
                // always leaves its buttons disabled, whatever state the sharing pass left.
                if (roomDetails.isExampleRoom()) {
                    ImageView facebook_share = (ImageView)mCardViewList.get(viewIndex).findViewById(R.id.facebook_share_button);
                    ImageView twitter_share = (ImageView)mCardViewList.get(viewIndex).findViewById(R.id.twitter_share_button);
                    facebook_share.setEnabled(false) ;
                    twitter_share.setEnabled(false);
                    facebook_share.setImageResource(R.drawable.facebook_disabled);
                    twitter_share.setImageResource(R.drawable.twitter_disabled);
                }

            }
        }

    }

    @Override
    public void update(String notificationName, Bundle data) {
        // Only the reset-card notification is handled; it also disables go-to-design. A null name
        // and every other notification are dropped without reaching super.update.
        if ((null != notificationName)
                && notificationName
                .equals("notification_gallery_reset_card")) {

        mGoToDesignBtn.setEnabled(false);
            super.update(notificationName, data);
        }

    }





    @Override
    public void onClick(View v) {

        // Dispatches on view id; the two share ids are handled inside this fragment, and the rest
        // are passed to the host.
        switch (v.getId()) {
            case R.id.facebook_share_button:
                shareToFacebook();
                break;

            case R.id.twitter_share_button:
                shareToTwitter();
                break;

            case R.id.btn_delete:
                mCallback.onWallDeleteClick();
                break;
            case R.id.btn_print:
                mCallback.onWallPrintClick();
                break;
            case R.id.btn_edit:
                mCallback.onWallEditClick();
                break;

            case R.id.go_to_design:
                mCallback.onGoToDesignClick();
                break;

            default:
                break;
        }
    }

    /**
     * Helper method to set data which will be used for sharing.
     *
     * @return social Data to share.
     */
    private SocialHolder setDataForSharing() {
        // Always reads the last selected room, not the card that was tapped. This matches
        // setListenerForSharing, which enables sharing only on the last card.
        SocialHolder social = new SocialHolder();
        String message = getActivity().getString(R.string.designer_share_msg);
        //Card is always go with last selected item
        RoomDetail roomDetail = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
        // Side effect read by shareToFacebook and shareToTwitter, so this method must run before
        // they test the flag.
        mIsExampleProject = roomDetail.isExampleRoom(); // get option example project clicked or not

        social.setName(message);
        // Turns the room's preview path into a local folder path through FileUtility; the share
        // link is left empty.
        String imgPath = FileUtility
                .getFolderPath(getActivity(), roomDetail.getmPreviewImagePath());
        social.setShareLink("");
        social.setImagePath(imgPath);
        social.setSocialSharing(SocialSharing.getInstance(getActivity()));
        return social;
    }

    public void shareToFacebook() {
        SocialHolder data = setDataForSharing();
        // The flag was just set by setDataForSharing; for an example room nothing is posted.
        if(!mIsExampleProject) {
            SocialSharing.getInstance(getActivity()).sharePost(data, 2);
        }
    }

    public void shareToTwitter() {
        SocialHolder data = setDataForSharing();
        if(!mIsExampleProject) {
            SocialSharing.getInstance(getActivity()).sharePost(data, 3);
        }
    }

    /**
     * Builds the same data as the other shares and opens the LinkedIn flow through
     * LinkedInConnect.
     */
    public void shareToLinkedin() {
        SocialHolder data = setDataForSharing();
        LinkedInConnect liConnect = new LinkedInConnect(getActivity(), data);
        liConnect.connectToLinkedIn();
    }

    public void shareToPinterest() {
        SocialHolder data = setDataForSharing();
        PinIt pinIt = new PinIt();
        // The partner id is set on the PinIt class, not on this instance, before doPinIt runs.
        PinIt.setPartnerId(getString(R.string.pinterest_app_id));
        // The local image path is turned into a file Uri by getImageUri; the URL is the empty
        // share link.
        pinIt.setImageUri(getImageUri(data.getImagePath()));
        pinIt.setUrl(data.getShareLink());
        pinIt.setDescription(getActivity().getString(R.string.designer_share_msg));
        pinIt.doPinIt(getActivity());
    }

    /**
     * Wraps a plain filesystem path as a file-scheme Uri for the Pinterest image.
     */
    public Uri getImageUri(String imgPath){
        File file = new File(imgPath);
        Uri pngUri = Uri.fromFile(file);
        return pngUri;
    }
}
