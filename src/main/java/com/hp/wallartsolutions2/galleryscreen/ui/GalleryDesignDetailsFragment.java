/*
 * Shows a stack of design cards, one per ProjectDetails entry in a list received through
 * DataExchanger, fills each card's text and preview image, and forwards button clicks to the
 * hosting activity, which must implement GalleryDesignDetailsListener. Only the last card gets
 * live social share buttons, and sharing and preview refresh both read the last list entry. When a
 * project has no preview URL yet, a shared Timer polls the project-info endpoint once a minute per
 * card until a URL arrives. It then passes the URL to the activity and reloads the last card's
 * image. Polling stops in onDestroyView.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.manager.RequestHandler.RequestCompletedCallback;
import com.hp.wallartsolutions2.common.utility.DataExchanger;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.SocialUtility;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GalleryDesignDetailsFragment extends GalleryDetailsFragment<ProjectDetails> implements View.OnClickListener {

	private static final String TAG = GalleryDesignDetailsFragment.class.getSimpleName();
	/**
	 * Polling period in milliseconds for the preview-image check: 60000 ms is 60 seconds.
	 */
	private static final int ONE_MINUTE = 60000;

	private Button mViewInWallBtn;
	private Button mCloneBtn;
	/**
	 * Created on the first poll request and shared by every card's polling task; stopPolling
	 * cancels it and sets it back to null.
	 */
	private Timer mTimer;
	/**
	 * Written by setDataForSharing from the last entry's token and read by the share methods right
	 * after that call, so it always reflects the last call's project.
	 */
	private boolean isDefaultProject = false;

	private GalleryDesignDetailsListener mCallback;

	/**
	 * The activity must implement this; onAttach casts it and throws otherwise, so mCallback is
	 * non-null for click handling after attach.
	 */
	public interface GalleryDesignDetailsListener {
		public void onDesignDeleteClick();

		public void onDesignPrintClick();

		public void onViewInWallClick();

		public void onCloneClick();

		public void onDesignEditOrViewClick();

		/**
		 * Receives a preview URL once polling finds one, so the activity can keep its own copy of
		 * the project data in step.
		 */
		public void setPreviewImageUrlForToken(String token, String url);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A failed cast is rethrown with the activity's name so the missing interface is easy
			// to spot.
			mCallback = (GalleryDesignDetailsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement GalleryDesignDetailsListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The two extra buttons are bound here; the delete, print and edit buttons come from the
		// superclass.
		View rootView = inflater.inflate(R.layout.gallery_designer_details, container, false);

		mViewInWallBtn = (Button) rootView.findViewById(R.id.btn_view_in_wall);
		mCloneBtn = (Button) rootView.findViewById(R.id.btn_clone);

		return rootView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registers listeners on views bound during onCreateView, so it must run after the view is
		// created.
		setListeners();

		// The list is shared by reference with whatever stored it under this key; card index i is
		// rendered from entry i of this list.
		mSelectedItemDetailList = (ArrayList<ProjectDetails>) DataExchanger.receive("selected_project_details_list");
	}

	private void setListeners() {
		mDeleteBtn.setOnClickListener(this);
		mViewInWallBtn.setOnClickListener(this);
		mCloneBtn.setOnClickListener(this);
		mPrintBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
	}

	/**
	 * Called by the activity; update() also disables this button when a card reset arrives.
	 */
	public void updateViewInWallButton(boolean shouldEnableViewInWall) {
		mViewInWallBtn.setEnabled(shouldEnableViewInWall);
	}

	public void updateCloneButton(boolean shouldEnableClone) {
		mCloneBtn.setEnabled(shouldEnableClone);
	}

	public void setEditButtonText(int stringResourceId) {
		mEditBtn.setText(stringResourceId);
	}

	/**
	 * Walks the cards from last to first, so only the first one visited, the last card, gets
	 * enabled share icons and click listeners; every other card is greyed out. For example, with
	 * three cards, card 2 is enabled and cards 1 and 0 are disabled. It reads the data entry with
	 * the same index, so the data list must hold at least as many entries as there are cards.
	 */
	private void setListenerForSharing() {
		boolean mShouldEnableSocialBtn = true;
		for (int index = mCardViewList.size() - 1; index >= 0; index--) {
			ImageView facebook_share = (ImageView) mCardViewList.get(index).findViewById(R.id.facebook_share_button);
			ImageView twitter_share = (ImageView) mCardViewList.get(index).findViewById(R.id.twitter_share_button);
			ImageView linkedin_share = (ImageView) mCardViewList.get(index).findViewById(R.id.linkedin_share_button);
			ImageView pinterest_share = (ImageView) mCardViewList.get(index).findViewById(R.id.pinterest_share_button);

			ProjectDetails mProjectDetails = mSelectedItemDetailList.get(index);
			if (mShouldEnableSocialBtn) {
				facebook_share.setOnClickListener(this);
				twitter_share.setOnClickListener(this);
				linkedin_share.setOnClickListener(this);
				pinterest_share.setOnClickListener(this);
				facebook_share.setEnabled(true);
				twitter_share.setEnabled(true);
				linkedin_share.setEnabled(true);
				pinterest_share.setEnabled(true);

				facebook_share.setImageResource(R.drawable.facebook);
				twitter_share.setImageResource(R.drawable.twitter);
				linkedin_share.setImageResource(R.drawable.linkedin);
				pinterest_share.setImageResource(R.drawable.pinterest);

                // Cleared after the first pass so no earlier card is enabled.
                mShouldEnableSocialBtn = false;
            } else {
                facebook_share.setEnabled(false);
                twitter_share.setEnabled(false);
                linkedin_share.setEnabled(false);
                pinterest_share.setEnabled(false);

                facebook_share.setImageResource(R.drawable.facebook_disabled);
                twitter_share.setImageResource(R.drawable.twitter_disabled);
			    linkedin_share.setImageResource(R.drawable.linkedin_disabled);
			    pinterest_share.setImageResource(R.drawable.pinterest_disabled);
			}

			// Default projects are never enabled for social sharing.
			if (mProjectDetails.isDefaultProject()) {
				facebook_share.setEnabled(false);
				twitter_share.setEnabled(false);
				linkedin_share.setEnabled(false);
				pinterest_share.setEnabled(false);

				facebook_share.setImageResource(R.drawable.facebook_disabled);
				twitter_share.setImageResource(R.drawable.twitter_disabled);
				linkedin_share.setImageResource(R.drawable.linkedin_disabled);
				pinterest_share.setImageResource(R.drawable.pinterest_disabled);
			}
		}
	}

	@Override
	protected boolean removeCardView(int selectedItemIndex) {
		// After removal a different card becomes last, so the share buttons are recalculated to
		// enable it.
		boolean isRemoved = super.removeCardView(selectedItemIndex);
		setListenerForSharing();
		return isRemoved;
	}

	/**
	 * Expects the new ProjectDetails to be appended to mSelectedItemDetailList before the call.
	 * The new card is added first so that the sharing pass and setCardContent both see it as the
	 * last card, and then the layout pivot and rotation are refreshed.
	 */
	public void addDesignDescriptionView() {
		addCardView();
		setListenerForSharing();
		setCardContent(mCardViewList.size() - 1, mSelectedItemDetailList.size() - 1);
		setCardViewPivotPoint();
		updateViewRotaion();
	}

	/**
	 * Quietly does nothing for a negative index or a missing view, for example when either list is
	 * empty and the caller passes size() - 1 = -1.
	 */
	public void setCardContent(int viewIndex, int dataIndex) {
		if (viewIndex < 0 || dataIndex < 0) {
			return;
		}

		View view = mCardViewList.get(viewIndex);
		if (view == null) {
			return;
		}

		ProjectDetails projectDetails = mSelectedItemDetailList.get(dataIndex);

		TextView designName = (TextView) view.findViewById(R.id.file_name);
		designName.setText(projectDetails.getName());

		setTextContent(projectDetails.getCustomerName(), (TextView) view.findViewById(R.id.customer_name),
				(TextView) view.findViewById(R.id.customer_name_title));

		setTextContent(projectDetails.getCustomerEmail(), (TextView) view.findViewById(R.id.customer_email),
				(TextView) view.findViewById(R.id.customer_email_title));

		setTextContent(getFormatedCategory(projectDetails.getCategory()), (TextView) view.findViewById(R.id.design_category),
				(TextView) view.findViewById(R.id.design_category_title));

		setTextContent(getFormatedDesignStateString(projectDetails), (TextView) view.findViewById(R.id.design_state),
				(TextView) view.findViewById(R.id.design_state_title));

		setTextContent(getDesignSize(projectDetails), (TextView) view.findViewById(R.id.design_size), (TextView) view.findViewById(R.id.design_size_title));

		// Default projects show a fixed demo provider label instead of the company name.
		setTextContent(projectDetails.isDefaultProject() ? getString(R.string.demo_print_service_provider) : projectDetails.getCompanyName(), (TextView) view
				.findViewById(R.id.psp), (TextView) view.findViewById(R.id.psp_title));

		CustomNetworkImageView imageView = (CustomNetworkImageView) view.findViewById(R.id.gallery_card_image);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gallery_card_image_progress);

		// The generated URL is stored as the preview path even when a feed URL is used for
		// display; setDataForSharing later builds the local image path from it.
		String previewImageUrl = StringUtils.createPreviewImageUrl(projectDetails.getToken());
		projectDetails.setPreviewImagePath(previewImageUrl);

		// Case where preview image url is sent in the project feed details
		if (projectDetails.isDefaultProject()) {
			imageView.downloadAndSetImage(projectDetails.getPreviewImageUrl(), progressBar);
		}
		else if (!TextUtils.isEmpty(projectDetails.getPreviewImageUrl())) {
			imageView.downloadAndSetImage(projectDetails.getPreviewImageUrl(), progressBar);
		}
		else {
			// With no URL in the feed, the generated URL is shown at once and polling runs until
			// the server reports a real preview URL.
			imageView.downloadAndSetImage(previewImageUrl, progressBar);
			startPollingForPreviewImage(projectDetails);
		}

		// Repeats the disabling done in setListenerForSharing because this can run on a card after
		// that pass.
		if (projectDetails.isDefaultProject()) {
			ImageView facebook_share = (ImageView) mCardViewList.get(viewIndex).findViewById(R.id.facebook_share_button);
			ImageView twitter_share = (ImageView) mCardViewList.get(viewIndex).findViewById(R.id.twitter_share_button);
			ImageView linkedin_share = (ImageView) mCardViewList.get(viewIndex).findViewById(R.id.linkedin_share_button);
			ImageView pinterest_share = (ImageView) mCardViewList.get(viewIndex).findViewById(R.id.pinterest_share_button);

			facebook_share.setEnabled(false);
			twitter_share.setEnabled(false);
			linkedin_share.setEnabled(false);
			pinterest_share.setEnabled(false);

			facebook_share.setImageResource(R.drawable.facebook_disabled);
			twitter_share.setImageResource(R.drawable.twitter_disabled);
			linkedin_share.setImageResource(R.drawable.linkedin_disabled);
			pinterest_share.setImageResource(R.drawable.pinterest_disabled);
		}
	}

	/**
	 * Maps the server's category keys to display strings and returns null for a null or unknown
	 * key, which then shows as empty text.
	 */
	private String getFormatedCategory(String categoryString) {
		String formattedCategory = null;
		if (categoryString != null) {
			if (categoryString.equals("wallpaper")) {
				formattedCategory = getString(R.string.wall_coverings);
			} else if (categoryString.equals("poster")) {
				formattedCategory = getString(R.string.wall_poster);
			} else if (categoryString.equals("canvas")) {
				formattedCategory = getString(R.string.canvas);
			} else if (categoryString.equals("cutout")) {
				formattedCategory = getString(R.string.cutout);
			}
		}
		return formattedCategory;
	}

	/**
	 * Turns the server state into a label; placed states append the order number, for example
	 * "sent_to_mu" with order 42 gives the placed label followed by " #42". Unknown or null states
	 * give null.
	 */
	private String getFormatedDesignStateString(ProjectDetails projectDetails) {
		String stateString = projectDetails.getState();
		String formattedString = null;

		if (stateString != null) {
			if (stateString.equals("editing")) {
				formattedString = getResources().getString(R.string.project_state_open);
			}
			else if (stateString.equals("sent_to_mu")
					|| stateString.equals("ready_to_print")) {
				formattedString = getResources().getString(R.string.project_state_placed) + " #" + projectDetails.getOrderNumber();
			}
			else if (stateString.equals("expired")) {
				formattedString = getResources().getString(R.string.project_state_expired);
			}
			else if (stateString.equals("errored_at_mu") || stateString.equals("timed_out_at_mu")) {
				formattedString = getResources().getString(R.string.project_state_errored);
			}
			else if (stateString.equals("pending_approval")) {
				formattedString = getResources().getString(R.string.project_pending_for_approval);
			}
			else if (stateString.equals("processing")) {
				formattedString = getResources().getString(R.string.project_state_clone_processing);
			}
		}

		return formattedString;
	}

	/**
	 * Both the value and its title are always made visible, even when the content is null.
	 */
	private void setTextContent(String content, TextView contentView, TextView titleView) {
		contentView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		contentView.setText(content);
	}

	/**
	 * This runs the fetch at once (delay 0) and then every ONE_MINUTE ms on mTimer's thread. Each
	 * card's task cancels itself once its preview URL arrives; stopPolling cancels them all.
	 */
	private void startPollingForPreviewImage(final ProjectDetails projectDetails) {
		// Created lazily because a cancelled Timer cannot accept new tasks; stopPolling nulls it
		// so the next call builds a fresh one.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Passing the task itself lets the response handler cancel only this card's
				// polling.
				fetchProjectDetaills(projectDetails.getToken(), this);
			}
		};

		mTimer.schedule(timerTask, 0, ONE_MINUTE);
	}

	private void fetchProjectDetaills(final String token, final TimerTask timerTask) {
		// The body is form-encoded as request=<url-encoded JSON>, where the JSON is an object with
		// one "project_tokens" array holding this token.
		String requestBody = null;
		ArrayList<String> tokenList = new ArrayList<String>();
		tokenList.add(token);
		try {
			HashMap<String, ArrayList<String>> inputMap = new HashMap<String, ArrayList<String>>();
			inputMap.put("project_tokens", tokenList);
			requestBody = "request" + "=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(inputMap));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding error no request is sent this round, but the task stays scheduled and
			// retries a minute later.
			return;
		}

		RequestHandler.getInstance().sendRequestWithData(Method.POST, "https://designer.printstudio.example/projects/info", requestBody, new RequestCompletedCallback() {

			@Override
			public void onSuccess(String projectInfoString) {
				try {
					// Response comes in the format { "token" : { "name" : ,
					// "id" : ....} }
					Gson gson = new Gson();
					Type mapTypeToken = new TypeToken<HashMap<String, ProjectDetails>>() {
					}.getType();
					// The response is a JSON object keyed by project token, so it is read as a map
					// and looked up by the requested token.
					Map<String, ProjectDetails> projectIdToProjectDetails = gson.fromJson(projectInfoString, mapTypeToken);

					ProjectDetails projectDetails = projectIdToProjectDetails == null ? null : projectIdToProjectDetails.get(token);
					// A missing entry leaves the task running, so the next tick asks again.
					if (projectDetails == null) {
						return;
					}
					String previewImageUrl = projectDetails.getPreviewImageUrl();
					if (!TextUtils.isEmpty(previewImageUrl)) {
						// Removes the locally cached preview for this token before the new URL is
						// used, then stops this card's polling.
						FileUtility.deleteFile("/designs", StringUtils.getPreviewFileName(token), getActivity());
						timerTask.cancel();
						saveImageUrl(projectDetails.getToken(), previewImageUrl);
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {

			}
		});
	}

	/**
	 * Timer.cancel drops every scheduled task, so all cards stop polling at once.
	 */
	private void stopPolling() {
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}

	/**
	 * The activity is always told, but the image is reloaded only when the token belongs to the
	 * last data entry, so a result for an earlier card updates only the activity's data.
	 */
	private void saveImageUrl(String projectToken, String previewImageUrl) {
		if (mCallback != null) {
			mCallback.setPreviewImageUrlForToken(projectToken, previewImageUrl);
		}

		if (mCardViewList != null && mCardViewList.size() > 0) {
			if (mSelectedItemDetailList != null && mSelectedItemDetailList.size() > 0) {
				if (mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1).getToken().equals(projectToken)) {
					View view = mCardViewList.get(mCardViewList.size() - 1);
					CustomNetworkImageView imageView = (CustomNetworkImageView) view.findViewById(R.id.gallery_card_image);
					ProgressBar iconImageProgress = (ProgressBar) view.findViewById(R.id.gallery_card_image_progress);
					imageView.downloadAndSetImage(previewImageUrl, iconImageProgress);
				}
			}
		}


	}

	@Override
	public void update(String notificationName, Bundle data) {
		// Only the card-reset notification is handled, and only that one reaches super.update; any
		// other name is dropped here.
		if (notificationName != null && notificationName.equals("notification_gallery_reset_card")) {
			updateViewInWallButton(false);
			updateCloneButton(false);
			super.update(notificationName, data);
		}
	}

	@Override
	public void onClick(View view) {
		// Share icons are routed to the share methods; the remaining buttons are forwarded to the
		// activity through mCallback.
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
		case R.id.btn_delete:
			mCallback.onDesignDeleteClick();
			break;

		case R.id.btn_view_in_wall:
			mCallback.onViewInWallClick();
			break;

		case R.id.btn_clone:
			mCallback.onCloneClick();
			break;

		case R.id.btn_print:
			mCallback.onDesignPrintClick();
			break;

		case R.id.btn_edit:
			mCallback.onDesignEditOrViewClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Polling stops before the view goes away, so no later response reloads an image into a
		// destroyed card.
		stopPolling();
		super.onDestroyView();
	}

	/**
	 * Builds the share payload from the last list entry: the share link combines its site internal
	 * name and its token as a query parameter, the image URL comes from the feed, and the image
	 * path is the local folder path for the stored preview path. It also updates isDefaultProject,
	 * which the callers check next.
	 */
	private SocialHolder setDataForSharing() {
		SocialHolder mSocialHolder = new SocialHolder();
		String message = getActivity().getString(R.string.designer_share_msg);
		ProjectDetails mProjectDetails = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
		// Compares case-insensitively against a fixed token rather than calling
		// ProjectDetails.isDefaultProject().
		isDefaultProject = mProjectDetails.getToken().equalsIgnoreCase("default_project");
		String link = "https://designer.printstudio.example/" + mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1).getEcommerceSiteInternalname() + "?project_token=" + mProjectDetails.getToken();
		String url = mProjectDetails.getPreviewImageUrl();
		String imagePath = FileUtility.getFolderPath(getActivity(), mProjectDetails.getPreviewImagePath());
		mSocialHolder.setName(message);
		mSocialHolder.setDesc(" ");
		mSocialHolder.setShareLink(link);
		mSocialHolder.setImageUrl(url);
		mSocialHolder.setImagePath(imagePath);
		mSocialHolder.setSocialSharing(SocialSharing.getInstance(getActivity()));
		return mSocialHolder;
	}

	/**
	 * With no image URL it falls back to the local preview file if that file exists, and shows an
	 * error dialog naming the category if not. With a URL it shares only for non-default projects,
	 * so a default project with a URL does nothing.
	 */
	public void shareToFacebook() {
		SocialHolder mSocialHolder = setDataForSharing();

		if (mSocialHolder.getImageUrl() == null) {
			File imageFile = new File(mSocialHolder.getImagePath());
			if (imageFile.exists()) {
				// The second argument selects the sharing mode in SocialSharing; this branch uses
				// 2 and the URL branch uses 1.
				SocialSharing.getInstance(getActivity()).sharePost(mSocialHolder, 2);
			}
			else {
				// When Image URL is empty,show error dialog.
				ProjectDetails projectDetails = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
				String category = SocialUtility.getDesignCategory(getActivity(), projectDetails.getCategory());
				SocialUtility.messageDialog(getActivity(), getString(R.string.facebook), getString(R.string.image_url_null, category));
			}
		} else if (!isDefaultProject) {
			SocialSharing.getInstance(getActivity()).sharePost(mSocialHolder, 1);
		}

	}

	/**
	 * Follows the same path as shareToFacebook, but passes 3 in both the local-file and the URL
	 * branch.
	 */
	public void shareToTwitter() {
		SocialHolder mSocialHolder = setDataForSharing();
		if (mSocialHolder.getImageUrl() == null) {
			File imageFile = new File(mSocialHolder.getImagePath());
			if (imageFile.exists()) {
				SocialSharing.getInstance(getActivity()).sharePost(mSocialHolder, 3);
			}
			else {
				// When Image URL is empty,show error dialog.
				ProjectDetails projectDetails = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
				String category = SocialUtility.getDesignCategory(getActivity(), projectDetails.getCategory());
				SocialUtility.messageDialog(getActivity(), getString(R.string.twitter), getString(R.string.image_url_null, category));
			}

		} else if (!isDefaultProject) {
			SocialSharing.getInstance(getActivity()).sharePost(mSocialHolder, 3);
		}
	}

	/**
	 * Unlike Facebook and Twitter, there is no local-file fallback: a null image URL always ends
	 * in the error dialog.
	 */
	public void shareToLinkedin() {
		SocialHolder mSocialHolder = setDataForSharing();
		if (mSocialHolder.getImageUrl() == null) {
			ProjectDetails projectDetails = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
			String category = SocialUtility.getDesignCategory(getActivity(), projectDetails.getCategory());
			SocialUtility.messageDialog(getActivity(), getString(R.string.linkedin), getString(R.string.image_url_null, category));
		}
		else if (!isDefaultProject) {
			LinkedInConnect liConnect = new LinkedInConnect(getActivity(), mSocialHolder);
			liConnect.connectToLinkedIn();
		}

	}

	/**
	 * The partner id, link and description are set before the URL check, but the image is attached
	 * and the pin started only for a non-default project with a URL.
	 */
	public void shareToPinterest() {
		SocialHolder mSocialHolder = setDataForSharing();
		PinIt pinIt = new PinIt();
		PinIt.setPartnerId(getString(R.string.pinterest_app_id));
		pinIt.setUrl(mSocialHolder.getShareLink());
		pinIt.setDescription(getActivity().getString(R.string.designer_share_msg));
		if (mSocialHolder.getImageUrl() == null) {
			ProjectDetails projectDetails = mSelectedItemDetailList.get(mSelectedItemDetailList.size() - 1);
			String category = SocialUtility.getDesignCategory(getActivity(), projectDetails.getCategory());
			SocialUtility.messageDialog(getActivity(), getString(R.string.pinterest), getString(R.string.image_url_null, category));
		} else if (!isDefaultProject) {
			pinIt.setImageUrl(mSocialHolder.getImageUrl());
			pinIt.doPinIt(getActivity());
		}
	}

	/**
	 * Area is first computed in square feet from height and width; only the exact, case-sensitive
	 * value "Metric" switches to square metres, so "metric" or null gives a square-foot size.
	 */
	public String getDesignSize(ProjectDetails projectDetails) {

		String unitSystem = projectDetails.getUnitSystem();
		float squareFoot = MathUtility.getAreaInSquareFoot(projectDetails.getHeight(), projectDetails.getWidth());
		float totalFloatSize = 0;
		String designSize = null;
		if (unitSystem != null && unitSystem.equals("Metric")) {
			totalFloatSize = MathUtility.convertSqaureFootToMeterSqaure(squareFoot);
			designSize = MathUtility.convertSize(totalFloatSize, getString(R.string.square_meter_short));
		}
		else {
			totalFloatSize = squareFoot;
			designSize = MathUtility.convertSize(totalFloatSize, getString(R.string.square_feet_short));
		}

		return designSize;
	}

}
