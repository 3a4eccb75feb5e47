/*
 * Builds pattern search URLs by category or by text and color, sends them as GET requests through
 * the shared RequestHandler, and parses the JSON replies with JsonParser. A search that returns
 * patterns stores them in the PatternsDataContainer singleton and then calls
 * onPatternsSearchResponse, so the results are in place before the listener runs. Every other
 * outcome is sent to onPatternsSearchFailure as a string resource id. A separate call fetches one
 * pattern's color list and returns it together with the view it was given. All outcomes go to the
 * single listener passed to the constructor.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.model.Patterns;

import java.util.ArrayList;

public class PatternsDataFetcher {

    private static final String TAG = PatternsDataFetcher.class.getSimpleName();
    /**
     * Receives every outcome. The search paths and the color failure path call it without a null
     * check; only the color success path checks it first.
     */
    private OnPatternDesignSearchListener mOnPatternDesignSearchListener;

    public PatternsDataFetcher(OnPatternDesignSearchListener listener) {
        mOnPatternDesignSearchListener = listener;
    }

    /**
     * Category search. The query carries limit, categoryIds and offset, and the two int arguments
     * go in as they are, with no encoding.
     */
    public void startSearchingPatternsWith(int categoryId, int searchOffset) {
        String url = "https://designer.patterns.example" +
                "/pattern_design_api/search" + "?" +
                "search_parameters" + "[" + "limit" + "]=" + Constants.SEARCH_LIMIT + "&" +
                "search_parameters" + "[" + "categoryIds" + "]=" + categoryId + "&" +
                "search_parameters" + "[" + "offset" + "]=" + searchOffset;
        searchPatterns(url);
    }

    /**
     * Builds only the optional parameters first. A null searchText together with an empty or null
     * color leaves url empty, so no request is sent and the listener hears nothing. An empty but
     * non-null searchText still adds a text parameter whose value is empty. searchText is passed
     * through Uri.encode, but color is appended as given.
     */
    public void startSearchingPatternsWith(String searchText, String color, int searchOffset) {

        String url = "";
        if (searchText != null) {
            url += ("&" + "search_parameters" + "[" + "text" + "]=" + Uri.encode(searchText));
        }
        if (!TextUtils.isEmpty(color)) {
            url += ("&" + "search_parameters" + "[" + "colors" + "]=" + color);
        }

        if (!TextUtils.isEmpty(url)) {
            // The optional fragment already begins with "&", so it slots in right after limit. For
            // example, text "red rose" with no color gives limit, then text=red%20rose, then
            // offset.
            url = "https://designer.patterns.example" +
                    "/pattern_design_api/search" + "?" +
                    "search_parameters" + "[" + "limit" + "]=" + Constants.SEARCH_LIMIT + url + "&" +
                    "search_parameters" + "[" + "offset" + "]=" + searchOffset;
            searchPatterns(url);
        }
    }

    private void searchPatterns(String url) {
        // Both search variants share this fixed request tag. Success goes to the parser, and a
        // network failure is mapped straight to a message id.
        RequestHandler.getInstance().sendRequestWithRequestTag(
                Request.Method.GET, url,
                "request_tag_pattern_category",
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handlePatternSearchSuccessResponse(response);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        mOnPatternDesignSearchListener.onPatternsSearchFailure(getStringIdForError(error));
                    }
                });
    }

    /**
     * Maps an HTTP status to a message id. A null error, or one with no networkResponse, falls
     * back to network_error, as does any status other than 503, 404 or 400; a 500, for example,
     * gives network_error.
     */
    private int getStringIdForError(VolleyError error) {
        int stringId = R.string.network_error;
        if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 503:
                    stringId = R.string.server_maintenance;
                    break;
                case 404:
                    stringId = R.string.unknown_error;
                    break;
                case 400:
                    stringId = R.string.server_error;
                    break;
                default:
                    break;
            }
        }
        return stringId;
    }

    /**
     * Decides by the reply's result field. SUCCESS with a non-empty list stores the list and
     * notifies success, while an empty list reports no_patterns_found. ERROR with code 11 also
     * reports no_patterns_found, any other code reports patterns_search_failure, and so does any
     * other result value. Only JsonSyntaxException is caught here.
     */
    private void handlePatternSearchSuccessResponse(final String response) {
        try {
            Patterns patterns = (Patterns) JsonParser
                    .parseStringToObject(response, Patterns.class);

            if (TextUtils.equals(patterns.getResult(), "SUCCESS")) {
                if (patterns.getPatternsList().size() > 0) {
                    PatternsDataContainer.getInstance().setSearchedPatterns(patterns.getPatternsList());
                    mOnPatternDesignSearchListener.onPatternsSearchResponse();
                } else {
                    mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.no_patterns_found);
                }
            } else if (TextUtils.equals(patterns.getResult(), "ERROR")) {
                if (patterns.getErrorCode() == 11) {
                    mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.no_patterns_found);
                } else {
                    mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.patterns_search_failure);
                }
            } else {
                mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.patterns_search_failure);
            }
        } catch (JsonSyntaxException exception) {
            mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.patterns_search_failure);
        }
    }

    /**
     * Fetches the colors for one pattern. pattern_id is inserted into the query without encoding.
     * currentView is not used here; it is handed back to the listener unchanged.
     */
    public void fetchPatternColorListFromServer(final String pattern_id, final View currentView) {
        String url = "https://designer.patterns.example" +
                "/pattern_design_api/get_colors" + "?" +
                "search_parameters" + "[" + "id" + "]=" + pattern_id;
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(final String response) {
                // With no listener, a successful reply is dropped and only logged.
                if (mOnPatternDesignSearchListener != null) {
                    try {
                        PatternColorList resultObj = (PatternColorList) JsonParser
                                .parseStringToObject(response, PatternColorList.class);
                        if (TextUtils.equals(resultObj.result, "SUCCESS")) {
                            // 1001 is the request code for the color feed
                            mOnPatternDesignSearchListener.onPatternColorList(1001,
                                    resultObj.colors, pattern_id, currentView);
                        } else {
                            mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.failed_to_load_colors);
                        }
                    } catch (JsonSyntaxException exception) {
                        mOnPatternDesignSearchListener.onPatternsSearchFailure(R.string.unknown_error);
                    }
                } else {
                    Constants.debugLog(TAG, "mOnPatternDesignSearchListener listener is null...");
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                mOnPatternDesignSearchListener.onPatternsSearchFailure(getStringIdForError(error));
            }
        });
    }

    /**
     * Parse target for the color reply. Its fields are set only by JsonParser, never in code here,
     * so their names must match the reply's keys.
     */
    private class PatternColorList {
        ArrayList<String> colors;
        String result;
    }

    /**
     * Callback contract. requestCode is always 1001 from this class, and failures carry a string
     * resource id rather than text.
     */
    public interface OnPatternDesignSearchListener {
        void onPatternColorList(int requestCode, ArrayList<String> colorList,
                                String pattern_id, View currentView);

        void onPatternsSearchResponse();

        void onPatternsSearchFailure(int stringResId);
    }
}
