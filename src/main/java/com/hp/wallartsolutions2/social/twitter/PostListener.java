package com.hp.wallartsolutions2.social.twitter;

/**
 * Results of TwitterConnect: a posted tweet, a failed one (with the service's error code), a
 * login with its token and secret, and a logout.
 */
public interface PostListener {
	public void onPostSuccess();

	public void onPostFail(int failType);

	public void onTwitterLoginSuccess(String token, String tokenSecret);

	public void onLogoutSuccess();
}
