/*
 * Runs a paged stock-photo search over HTTP and reports the outcome to a listener.
 * searchFotoliaItems builds the query URL and sends it through the shared RequestHandler. On
 * success the JSON goes to parseSearchResponse, which turns each item into a UserPhoto. On failure
 * onErrorResponse maps the HTTP status to a message resource. Every outcome goes to the one
 * listener given to setListener, so it must be set before a search starts.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoliaItemsProviderTask {

    private static final String TAG = FotoliaItemsProviderTask.class.getSimpleName();
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_THUMBNAIL_110_URL = "thumbnail_110_url";
    private static final String TAG_THUMBNAIL_110_WIDTH = "thumbnail_110_width";
    private static final String TAG_THUMBNAIL_110_HEIGHT = "thumbnail_110_height";
    private static final String TAG_THUMBNAIL_400_URL = "thumbnail_400_url";
    private static final String TAG_THUMBNAIL_400_WIDTH = "thumbnail_400_width";
    private static final String TAG_THUMBNAIL_400_HEIGHT = "thumbnail_400_height";
    private static final String TAG_THUMBNAIL_1000_URL = "thumbnail_1000_url";
    private static final String TAG_THUMBNAIL_1000_WIDTH = "thumbnail_1000_width";
    private static final String TAG_THUMBNAIL_1000_HEIGHT = "thumbnail_1000_height";
    private static final String TAG_CREATOR_NAME = "creator_name";
    private static final String TAG_NB_RESULTS = "nb_results";

    //    for fotolia only
    private OnFotoliaSearchListener mFotoliaSearchListener;

    public void setListener(OnFotoliaSearchListener listener) {
        this.mFotoliaSearchListener = listener;
    }

    /**
     * searchIndex is the result offset used for paging, and the page size is
     * Constants.SEARCH_LIMIT. userPhotoType passes unchanged into each UserPhoto and into the
     * success callback.
     */
    public void searchFotoliaItems(String searchString, final String userPhotoType, int searchIndex) {
        String tempString = null;
        try {
            tempString = StringUtils.urlEncode(searchString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, the raw search string goes into the URL as it is.
        if (null == tempString) {
            tempString = searchString;
        }

        String url = "https://photo-search.example/fotolia_search"
                + "?search_parameters[words]=" + tempString
                + "&search_parameters[offset]=" + searchIndex
                + "&search_parameters[limit]=" + Constants.SEARCH_LIMIT
                + "&search_parameters[language_id]=en";
        Constants.debugLog(TAG, "fotolia search url.. : " + url);

        // Sent as a GET tagged with this class's TAG; the callbacks carry userPhotoType on into
        // parsing.
        RequestHandler.getInstance().sendRequestWithRequestTag(Request.Method.GET, url, TAG, new
                RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Constants.debugLog(TAG, "onSuccess() : " + result);
                        parseSearchResponse(result, userPhotoType);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Constants.debugLog(TAG, "onFailure() : " + error.getMessage());
                        onErrorResponse(error);
                    }
                });
    }

    /**
     * The response is an object with a nb_results count and items under the keys "0", "1" and so
     * on. The loop reads at most the smaller of that count and SEARCH_LIMIT, and stops at the
     * first missing key. For example, nb_results 3 with a larger limit reads keys 0, 1 and 2; if
     * key 1 is absent, only one photo is returned.
     */
    private void parseSearchResponse(String result, String userPhotoType) {
        ArrayList<UserPhoto> userPhotoList = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            // When the body holds an error, responseContainsError has already notified the
            // listener, so nothing more happens here.
            if (!responseContainsError(response)) {
                int totalCount = response.getInt(TAG_NB_RESULTS);
                if (totalCount > 0) {
                    int totalIterationCount = (totalCount < Constants.SEARCH_LIMIT) ? totalCount : Constants
                            .SEARCH_LIMIT;

                    for (int i = 0; i < totalIterationCount; i++) {
                        //                        Read the content elements from Json
                        JSONObject value = response.optJSONObject("" + i);
                        if (value == null) {
                            break;
                        }
                        UserPhoto userPhoto = createUserPhoto(value, userPhotoType);
                        userPhotoList.add(userPhoto);
                    }
                    // A messageId of -1 marks a non-empty result that needs no message; an empty
                    // result sends an empty list with the search-empty string.
                    mFotoliaSearchListener.onFotoliaItemsSearchSuccess(userPhotoList, userPhotoType, -1);
                } else {
                    mFotoliaSearchListener.onFotoliaItemsSearchSuccess(userPhotoList, userPhotoType, R.string
                            .fotolia_search_empty);
                }
            }
        } catch (JSONException e) {
            mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.fotolia_search_error);
            Constants.debugLog(TAG, "JSONException : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty "error" string counts as an error; the failure callback fires as a side effect
     * before this returns true.
     */
    private boolean responseContainsError(JSONObject response) throws JSONException{
        String errorMessage = response.optString("error");
        if(!TextUtils.isEmpty(errorMessage)){
            mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.fotolia_search_error);
            return true;
        }
        return false;
    }

    /**
     * Status 503 maps to the maintenance message and any other status of 400 or more to the server
     * error. Lower statuses and a missing network response both map to the network error.
     */
    private void onErrorResponse(VolleyError volleyError) {
        NetworkResponse networkResponse = (volleyError != null) ? volleyError.networkResponse : null;
        if(networkResponse != null){
            int statusCode = networkResponse.statusCode;
            Constants.debugLog(TAG, "status code : " + statusCode);
            if(statusCode == 503){
                mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.server_maintenance);
            }else if(statusCode >= 400){
                mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.theme_authentication_server_error);
            }else{
                mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.network_error);
            }
        }else{
            mFotoliaSearchListener.onFotoliaItemsSearchFailure(R.string.network_error);
        }
    }

    /**
     * The 400-pixel thumbnail fields become the thumbnail and the 1000-pixel ones the full image.
     * Every field read here is required and throws JSONException if absent. The media id is the
     * integer id stored as text.
     */
    private UserPhoto createUserPhoto(JSONObject value, String userPhotoType) throws JSONException {
        UserPhoto userPhoto = new UserPhoto();
        userPhoto.setmMediaId(String.valueOf(value.getInt(TAG_ID)));
        userPhoto.setThumbnailPath(value.getString(TAG_THUMBNAIL_400_URL));
        userPhoto.setThumbnailWidth(value.getInt(TAG_THUMBNAIL_400_WIDTH));
        userPhoto.setThumbnailHeight(value.getInt(TAG_THUMBNAIL_400_HEIGHT));
        userPhoto.setImagePath(value.getString(TAG_THUMBNAIL_1000_URL));
        userPhoto.setWidth(new Float(value.getDouble(TAG_THUMBNAIL_1000_WIDTH)));
        userPhoto.setHeight(new Float(value.getDouble(TAG_THUMBNAIL_1000_HEIGHT)));
        userPhoto.setImageSource("fotolia");
        userPhoto.setUserPhotoType(userPhotoType);
        return userPhoto;
    }

    //    for fotolia search only
    public interface OnFotoliaSearchListener {
        void onFotoliaItemsSearchSuccess(ArrayList<UserPhoto> userPhotos, String userPhotoType, int messageId);

        void onFotoliaItemsSearchFailure(int messageId);
    }
}
