/*
 * Routes share, login and logout requests to Facebook or Twitter and receives their results.
 * Facebook work starts FBActivity with a purpose code and extras, while Twitter work goes through
 * a new TwitterConnect that reports back to this object as its PostListener. Login and logout
 * results set the preference flags through SocialUtility and are forwarded to the registered
 * SocialShareListener. One static instance and one static calling activity are shared, and
 * getInstance or setActivity must run before any other method, because dialogs, intents and
 * preference reads all use that activity.
 */
package com.hp.wallartsolutions2.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.social.facebook.FBActivity;
import com.hp.wallartsolutions2.social.facebook.FBListener;
import com.hp.wallartsolutions2.social.twitter.PostListener;
import com.hp.wallartsolutions2.social.twitter.TwitterConnect;

//http://clients3.google.com/generate_204 - walled garden
public class SocialSharing implements FBListener,PostListener{

	/**
	 * Purpose codes placed under INTENT_PURPOSE to tell FBActivity which operation to perform.
	 */
	public static final int REQUEST_TYPE_SHARE = 101;
	public static final int REQUEST_TYPE_NONE = 102;
	public static final int REQUEST_TYPE_LOGOUT = 103;
	public static final int REQUEST_TYPE_PHOTO_UPLOAD = 104;
	public static final int REQUEST_TYPE_LOGIN = 100;
	
	public static final String INTENT_PURPOSE = "intent_purpose";
	public static final String EXTRA_LINK = "link";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESC = "desc";
	public static final String EXTRA_SDPHOTO = "sd_photo";
	public static final String EXTRA_SHARETYPE = "share_type";
	
	public static SocialSharing mSocialSharing;
	TwitterConnect mTwitterTweet;
	public SocialShareListener mSocialListener;
	private static Activity mCallingActivity;
	public String tweetMsg = null;
	/**
	 * Share types accepted by sharePost, Login, Logout and isLoggedIn; they are a separate range
	 * from SocialUtility's LOGIN_TYPE_* codes sent to listeners.
	 */
	public static final int SHARETYPE_FACEBOOK = 1;
	public static final int SHARETYPEPHOTO_FACEBOOK = 2;
	public static final int SHARETYPE_TWITTER = 3;
	/**
	 * sharePost only proceeds when a GET to this address returns an empty body; any non-empty body
	 * is treated as a network error.
	 */
	private static final String mWalledGardenUrl = "http://clients3.google.com/generate_204";
	onTweetSuccessListener mListener;
	
	/**
	 * Lazily creates the shared instance. Every call replaces the static calling activity, so
	 * later dialogs and intents use the most recent caller. The context must be an Activity, or
	 * the cast throws ClassCastException.
	 */
	public static SocialSharing getInstance(Context context) {
		if(mSocialSharing==null) {
			mSocialSharing=new SocialSharing();
			mCallingActivity=(Activity)context;
		} else
			mCallingActivity =(Activity)context;
		return mSocialSharing;
	}
	
	public void setActivity(Context context) {
		mCallingActivity = (Activity)context;
	}
	
	public void setSocialSharingListner(SocialShareListener listner) {
		mSocialListener=listner;
	}
	/**
	 * 
	 * Common Share feature
	 * 
	 */
	public void sharePost(final SocialHolder shareObj, final int shareType) {
		// A null holder returns silently, with no dialog.
		if(shareObj == null) {
			return;
		}
		// Without a network only the error dialog appears; with one, the share waits for the
		// asynchronous GET below.
		if (!NetworkCheckUtility.isNetworkAvailable(mCallingActivity)) {
			SocialUtility.messageDialog(mCallingActivity, "", mCallingActivity.getResources().getString(R.string.network_error));
		}else{
			RequestHandler.getInstance().sendGetRequest(mWalledGardenUrl,
					new RequestHandler.RequestCompletedCallback() {
				
				@Override
				public void onSuccess(String response) {
					
					// An empty body, as a 204 reply gives, is the only case that starts the share;
					// a 200 reply carrying a page shows the network error instead.
					if(!response.isEmpty()) {
						SocialUtility.messageDialog(mCallingActivity,"",mCallingActivity.getResources().getString(R.string.network_error));
					}else {
						initiateShare(shareObj, shareType);
					}
				}
				
				// On request failure the network error dialog is shown and no share starts.
				@Override
				public void onFailure(VolleyError volleyError) {
					SocialUtility.messageDialog(mCallingActivity,"",mCallingActivity.getResources().getString(R.string.network_error));
				}
			});
		}
	}
	
	/**
	 * Both Facebook types start FBActivity with the holder's fields as extras. Twitter gets a
	 * fresh TwitterConnect with this object as its listener, so its results reach onPostSuccess or
	 * onPostFail. Any other type does nothing.
	 */
	private void initiateShare(SocialHolder shareObj, int shareType) {
		switch (shareType) {

		case SHARETYPE_FACEBOOK:
			Intent fbShareIntent = new Intent(mCallingActivity,FBActivity.class);
			fbShareIntent.putExtra(INTENT_PURPOSE,REQUEST_TYPE_SHARE);
			mCallingActivity.startActivity(getShareIntent(fbShareIntent,shareObj));
			break;
		
		case SHARETYPEPHOTO_FACEBOOK:
			Intent fbphotoIntent = new Intent(mCallingActivity, FBActivity.class);
			fbphotoIntent.putExtra(INTENT_PURPOSE, REQUEST_TYPE_PHOTO_UPLOAD);
			mCallingActivity.startActivity(getShareIntent(fbphotoIntent,shareObj));
			break;
		
		case SHARETYPE_TWITTER:
			mTwitterTweet = new TwitterConnect(mCallingActivity);
			mTwitterTweet.setTwitterListener(SocialSharing.this);
			mTwitterTweet.shareTwitter(shareObj);
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * Common Login feature
	 * 
	 */

	public void Login(int shareType) {
		// Uses the same network guard as sharePost but skips the connectivity GET.
		// SHARETYPEPHOTO_FACEBOOK and any other value match no case and do nothing.
		if (!NetworkCheckUtility.isNetworkAvailable(mCallingActivity)) {
			SocialUtility.messageDialog(mCallingActivity, "", mCallingActivity.getResources().getString(R.string.network_error));
		}else{
			switch(shareType) {
			case SHARETYPE_FACEBOOK:
				Intent fbSignInInIntent = new Intent(mCallingActivity, FBActivity.class);
				fbSignInInIntent.putExtra(INTENT_PURPOSE, REQUEST_TYPE_LOGIN);
				mCallingActivity.startActivity(fbSignInInIntent);
				break;
			case SHARETYPE_TWITTER:
				mTwitterTweet = new TwitterConnect(mCallingActivity);
				mTwitterTweet.setTwitterListener(SocialSharing.this);
				mTwitterTweet.onLoginTwitter();
				break;
			}
		}
	}
	
	/**
	 * 
	 * Common Logout feature
	 * 
	 */

	public void Logout(int shareType) {
		// A Facebook result arrives in onFbLogoutComplete, and a Twitter result in
		// onLogoutSuccess.
		if (!NetworkCheckUtility.isNetworkAvailable(mCallingActivity)) {
			SocialUtility.messageDialog(mCallingActivity, "", mCallingActivity.getResources().getString(R.string.network_error));
		}else{
			switch(shareType) {
			case SHARETYPE_FACEBOOK:
				Intent fbSignOutInIntent = new Intent(mCallingActivity, FBActivity.class);
				fbSignOutInIntent.putExtra(INTENT_PURPOSE, REQUEST_TYPE_LOGOUT);
				mCallingActivity.startActivity(fbSignOutInIntent);
				break;
			case SHARETYPE_TWITTER:
				mTwitterTweet = new TwitterConnect(mCallingActivity);
				mTwitterTweet.setTwitterListener(SocialSharing.this);
				mTwitterTweet.handleTwitterLogout();
				break;
			}
		}
	}
	
	/**
	 * Reads the flags that the login and logout callbacks write; any type other than Facebook or
	 * Twitter reports false.
	 */
	public boolean isLoggedIn(int shareType) {
		boolean isLoggedIn = false;
		switch(shareType) {
		case SHARETYPE_FACEBOOK:
			isLoggedIn = SocialUtility.getPrefBool(SocialUtility.PREF_FB, false, mCallingActivity);
			break;
		case SHARETYPE_TWITTER:
			isLoggedIn = SocialUtility.getPrefBool(SocialUtility.PREF_TW, false, mCallingActivity);
			break;
		}
		return isLoggedIn;
	}
	
	public interface SocialShareListener {
		void onLoginSuccess(String token,String tokenSecret,int loginType);
		void onLogoutSuccess(int shareType);
		void onShareComplete();
	}



	@Override
	public void onFbLoginComplete(String token) {
		// The flag is updated only when a listener is registered; with none set, a completed login
		// leaves PREF_FB unchanged.
		if(mSocialListener!=null) {
			mSocialListener.onLoginSuccess(token, null, SocialUtility.LOGIN_TYPE_FB);
			SocialUtility.editPrefBool(SocialUtility.PREF_FB, true, mCallingActivity);
		}
	}



	@Override
	public void onFbShareComplete() {
	}
	
	@Override
	public void onFbLogoutComplete() {
		if(mSocialListener!=null) {
			mSocialListener.onLogoutSuccess(SocialUtility.LOGIN_TYPE_FB);
			SocialUtility.editPrefBool(SocialUtility.PREF_FB, false, mCallingActivity);
		}
	}

	@Override
	public void onFbShareCancelled() {
	}
	
	public interface onTweetSuccessListener {
		void onTwSuccessClicked();
	}
	
	public void setTweetSuccessListener(onTweetSuccessListener listner) {
		mListener = listner;
	}

	@Override
	public void onPostSuccess() {
		SocialUtility.ShowToast(mCallingActivity, "Tweeted Successfully!");
		if(mListener!=null) {
			mListener.onTwSuccessClicked();
		}
	}
	
	@Override
	public void onPostFail(int failType) {
		// Every failure type shows the same message, because failType is not consulted.
		String message = "Already Tweeted!";
		SocialUtility.ShowToast(mCallingActivity, message);
	}

	@Override
	public void onTwitterLoginSuccess(String token, String tokenSecret) {
		if(mSocialListener!=null) {
			mSocialListener.onLoginSuccess(token, tokenSecret, SocialUtility.LOGIN_TYPE_TW);
			SocialUtility.editPrefBool(SocialUtility.PREF_TW, true, mCallingActivity);
		}
	}
	
	/**
	 * Only the name, description, URL, link and image path are copied; the photo bytes, caption
	 * and share message are not passed to FBActivity.
	 */
	private Intent getShareIntent(Intent shareIntent, SocialHolder social) {
		shareIntent.putExtra(EXTRA_TITLE, social.getName());
		shareIntent.putExtra(EXTRA_DESC, social.getDesc());
		shareIntent.putExtra(EXTRA_URL, social.getImageUrl());
		shareIntent.putExtra(EXTRA_LINK, social.getShareLink());
		shareIntent.putExtra(EXTRA_SDPHOTO, social.getImagePath());
		return shareIntent;
	}

	/**
	 * Twitter logout callback: it reports LOGIN_TYPE_TW and clears PREF_TW, again only when a
	 * listener is set.
	 */
	@Override
	public void onLogoutSuccess() {
		if(mSocialListener!=null) {
			mSocialListener.onLogoutSuccess(SocialUtility.LOGIN_TYPE_TW);
			SocialUtility.editPrefBool(SocialUtility.PREF_TW, false, mCallingActivity);
		}
	}



	@Override
	public void onFbPhotoUpload(String id, String path) {
	}
	
}
