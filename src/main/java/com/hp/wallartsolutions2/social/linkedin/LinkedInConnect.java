package com.hp.wallartsolutions2.social.linkedin;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialUtility;

import socialnet.SocialNetworkService;

/**
 * Shares a design on LinkedIn: the share message as the comment, and the share link with its
 * title, description and preview image url. The access token and its expiry are kept in the
 * social preferences and renewed when missing, expired or refused.
 */
public class LinkedInConnect {

	private Context mContext;
	private SocialHolder mSocialHolder;

	public LinkedInConnect(Context context, SocialHolder socialHolder) {
		mContext = context;
		mSocialHolder = socialHolder;
	}

	public void connectToLinkedIn() {
		if (!NetworkCheckUtility.isNetworkAvailable(mContext)) {
			showMessage(mContext.getString(R.string.network_error));
			return;
		}
		String token = SocialUtility.getPrefString(SocialUtility.PREF_LINKEDIN_ACCESSTOKEN, null, mContext);
		long expires = SocialUtility.getPrefLong(SocialUtility.PREF_LINKEDIN_EXPIRES, 0, mContext);
		if (TextUtils.isEmpty(token) || expires < System.currentTimeMillis()) {
			token = login();
		}
		try {
			try {
				share(token);
			} catch (SocialNetworkService.ServiceException e) {
				if (e.getCode() != SocialNetworkService.ERROR_UNAUTHORIZED) {
					throw e;
				}
				share(login());
			}
			showMessage(mContext.getString(R.string.share_success));
		} catch (SocialNetworkService.ServiceException e) {
			e.printStackTrace();
			showMessage(mContext.getString(R.string.share_failed));
		}
	}

	/**
	 * Authorises the app and stores the access token, its expiry and the login flag.
	 */
	private String login() {
		SocialNetworkService.Session session =
				SocialNetworkService.getInstance(SocialNetworkService.LINKEDIN).login();
		SocialUtility.editPrefString(SocialUtility.PREF_LINKEDIN_ACCESSTOKEN, session.getToken(), mContext);
		SocialUtility.editPrefLong(SocialUtility.PREF_LINKEDIN_EXPIRES, session.getExpires(), mContext);
		SocialUtility.editPrefBool(SocialUtility.PREF_LI, true, mContext);
		return session.getToken();
	}

	private void share(String token) throws SocialNetworkService.ServiceException {
		String title = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
		String description = mSocialHolder.getDesc() == null ? "" : mSocialHolder.getDesc().trim();
		SocialNetworkService.getInstance(SocialNetworkService.LINKEDIN).share(token,
				mSocialHolder.getName(), title, description, mSocialHolder.getShareLink(),
				mSocialHolder.getImageUrl());
	}

	/**
	 * A message dialog over a FragmentActivity, a toast from any other context.
	 */
	private void showMessage(String message) {
		if (mContext instanceof FragmentActivity) {
			SocialUtility.messageDialog(mContext, mContext.getString(R.string.linkedin), message);
		} else {
			SocialUtility.ShowToast(mContext, message);
		}
	}
}
