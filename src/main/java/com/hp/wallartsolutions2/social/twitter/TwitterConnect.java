package com.hp.wallartsolutions2.social.twitter;

import android.app.Activity;
import android.text.TextUtils;

import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialUtility;

import java.io.File;

import socialnet.SocialNetworkService;

/**
 * Connects the app to Twitter: keeps the login (token and secret) in the social preferences,
 * composes a tweet with the design picture in TwitterPostDlg and posts it with the share link.
 * Results go to the PostListener.
 */
public class TwitterConnect implements TwitterPostDlg.TwitterPostListner {

	public static final String PREF_TW_TOKEN = "pref_tw_token";
	public static final String PREF_TW_SECRET = "pref_tw_secret";

	private Activity mActivity;
	private PostListener mPostListener;
	private TwitterPostDlg mTwitterPostDlg;
	private String mShareLink;

	public TwitterConnect(Activity activity) {
		mActivity = activity;
	}

	public void setTwitterListener(PostListener listener) {
		mPostListener = listener;
	}

	/**
	 * Logs in first when no login is stored, then opens the compose dialog with the holder's
	 * message and picture (its image url, or the local image path when there is no url).
	 */
	public void shareTwitter(SocialHolder shareObj) {
		if (!isLoggedIn()) {
			onLoginTwitter();
		}
		mShareLink = shareObj.getShareLink() == null ? "" : shareObj.getShareLink().trim();
		String message = shareObj.getName() == null ? "" : shareObj.getName();
		String imageUrl = TextUtils.isEmpty(shareObj.getImageUrl()) ? null : shareObj.getImageUrl();

		mTwitterPostDlg = new TwitterPostDlg(mActivity, this);
		mTwitterPostDlg.setTweetUrl(message, mShareLink);
		mTwitterPostDlg.setPreviewImage(imageUrl, shareObj.getImagePath());
		mTwitterPostDlg.showTweetMsg(message);
	}

	/**
	 * Authorises the app with Twitter and stores the token and secret; pref_tw marks the login.
	 */
	public void onLoginTwitter() {
		SocialNetworkService.Session session =
				SocialNetworkService.getInstance(SocialNetworkService.TWITTER).login();
		SocialUtility.editPrefString(PREF_TW_TOKEN, session.getToken(), mActivity);
		SocialUtility.editPrefString(PREF_TW_SECRET, session.getSecret(), mActivity);
		SocialUtility.editPrefBool(SocialUtility.PREF_TW, true, mActivity);
		if (mPostListener != null) {
			mPostListener.onTwitterLoginSuccess(session.getToken(), session.getSecret());
		}
	}

	/**
	 * Revokes the stored login and clears it.
	 */
	public void handleTwitterLogout() {
		SocialNetworkService.getInstance(SocialNetworkService.TWITTER)
				.logout(SocialUtility.getPrefString(PREF_TW_TOKEN, null, mActivity));
		SocialUtility.editPrefString(PREF_TW_TOKEN, null, mActivity);
		SocialUtility.editPrefString(PREF_TW_SECRET, null, mActivity);
		SocialUtility.editPrefBool(SocialUtility.PREF_TW, false, mActivity);
		if (mPostListener != null) {
			mPostListener.onLogoutSuccess();
		}
	}

	/**
	 * From the compose dialog: posts the typed text followed by the share link, with the picture.
	 * A login the service no longer accepts is renewed once and the post sent again.
	 */
	@Override
	public void onSendTweet(String txt, File img) {
		String status = TextUtils.isEmpty(mShareLink) ? txt : txt + " " + mShareLink;
		try {
			try {
				postStatus(status, img);
			} catch (SocialNetworkService.ServiceException e) {
				if (e.getCode() != SocialNetworkService.ERROR_INVALID_TOKEN) {
					throw e;
				}
				onLoginTwitter();
				postStatus(status, img);
			}
			if (mTwitterPostDlg != null) {
				mTwitterPostDlg.dismiss();
			}
			if (mPostListener != null) {
				mPostListener.onPostSuccess();
			}
		} catch (SocialNetworkService.ServiceException e) {
			e.printStackTrace();
			if (mPostListener != null) {
				mPostListener.onPostFail(e.getCode());
			}
		}
	}

	private void postStatus(String status, File img) throws SocialNetworkService.ServiceException {
		SocialNetworkService.getInstance(SocialNetworkService.TWITTER).updateStatus(
				SocialUtility.getPrefString(PREF_TW_TOKEN, null, mActivity), status, img);
	}

	private boolean isLoggedIn() {
		return SocialUtility.getPrefBool(SocialUtility.PREF_TW, false, mActivity)
				&& !TextUtils.isEmpty(SocialUtility.getPrefString(PREF_TW_TOKEN, null, mActivity));
	}
}
