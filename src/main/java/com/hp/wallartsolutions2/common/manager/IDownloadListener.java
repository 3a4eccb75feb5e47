/*
 * Callback pair reporting either a status code with response text, or an error.
 */
package com.hp.wallartsolutions2.common.manager;

@Deprecated
public interface IDownloadListener {

  void onSuccess(int statusCode, String response);

  void onFailure(String error);
}
