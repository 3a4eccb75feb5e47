/*
 * Describes a content theme mapped from JSON, holding id lists for its scenes, elements, fonts and
 * text colors, plus optional sub-themes. The downloaded content lives in transient lists that are
 * filled by a chain of GET requests. fetchThemeDetails starts the chain, and each request begins
 * only after the previous one succeeds and parses. A pattern-design theme loads pattern categories
 * into the shared PatternsDataContainer, then text colors, then fonts. Other themes load scenes,
 * elements, text colors, then fonts. Any request failure or parse error stops the chain and
 * reports a numeric code through the listener.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.utility.CollectionUtility;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity.IThemeDetailsListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Theme extends BaseContentModel {

    /**
     * Log tag passed to Constants.debugLog.
     */
    private final static String TAG = Theme.class.getSimpleName();

    @SerializedName("name")
    private String mName;

    @SerializedName("internal_name")
    private String mInternalName;

    @SerializedName("tooltip")
    private String mToolTip;

    /**
     * The id lists start empty because Gson builds the object with the no-arg constructor. A theme
     * whose JSON omits one of these keys therefore still returns an empty list, not null.
     */
    @SerializedName("scene_ids")
    private List<Integer> mSceneIds = new ArrayList<>();

    @SerializedName("element_ids")
    private List<Integer> mElementIds = new ArrayList<>();

    @SerializedName("font_ids")
    private List<Integer> mFontIds = new ArrayList<>();

    @SerializedName("text_color_ids")
    private List<Integer> mTextColorIds = new ArrayList<>();

    @SerializedName("cutout_element_ids")
    private List<Integer> mCutoutElementIds = new ArrayList<>();

    @SerializedName("thumbnail_path")
    private String mThumbnailPath;

    @SerializedName("thumbnail_width")
    private int mThumbnailWidth;

    @SerializedName("thumbnail_height")
    private int mThumbnailHeight;

    @SerializedName("photo_upload_support")
    private boolean mPhotoUploadSupport;

    @SerializedName("needs_authenetication")
    private boolean mNeedsAuthenetication;

    @SerializedName("rps_theme_id")
    private String mRpsThemeId;

    @SerializedName("themes")
    private List<Theme> mThemes;

    /**
     * Transient, so Gson neither reads nor writes these content lists. They are filled only by the
     * request chain or the setters.
     */
    private transient ArrayList<Scene> mScenes = new ArrayList<>();

    private transient ArrayList<Element> mElements = new ArrayList<>();

    private transient ArrayList<Font> mFonts = new ArrayList<>();

    private transient ArrayList<TextColor> mTextColor = new ArrayList<>();

    /**
     * Transient and set only through setType, so it is never part of the JSON.
     */
    private transient String type;

    public Theme(){}

    /**
     * A pattern-design theme needs no fetch once the shared container already holds pattern
     * categories. Otherwise a fetch is needed only while all four content lists are empty, so a
     * single non-empty list counts as loaded. The pattern chain fills only text colors and fonts,
     * which is enough to make this return false afterwards.
     */
    public boolean shouldFetchThemeContent() {
        if (isPatternDesigneTheme() && !PatternsDataContainer.getInstance().getPatternCategories().isEmpty()) {
            return false;
        }
        return getScenes().isEmpty() && getElements().isEmpty() && getTextColor().isEmpty() && getFonts().isEmpty();
    }

    /**
     * Parses a JSON array into a new list and replaces the current one. If parsing throws
     * JsonSyntaxException, it propagates before setScenes runs, so the old list stays in place.
     */
    public void setScenesFromResponse(String strResp) throws JsonSyntaxException {
        Type listType = new TypeToken<ArrayList<Scene>>() {
        }.getType();

        ArrayList<Scene> scenes = (ArrayList<Scene>) JsonParser.parseStringToObject(strResp, listType);
        setScenes(scenes);
    }

    /**
     * Same pattern as setScenesFromResponse, for elements.
     */
    public void setElementsFromResponse(String strResp) throws JsonSyntaxException {
        Type listType = new TypeToken<ArrayList<Element>>() {
        }.getType();

        ArrayList<Element> elemementList = (ArrayList<Element>) JsonParser.parseStringToObject(strResp, listType);
        setElements(elemementList);
    }

    /**
     * Same pattern for fonts, and the last list filled by either chain.
     */
    public void setFontsFromResponse(String strResp) throws JsonSyntaxException {
        Type listType = new TypeToken<ArrayList<Font>>() {
        }.getType();
        ArrayList<Font> fontList = (ArrayList<Font>) JsonParser.parseStringToObject(strResp, listType);
        setFonts(fontList);
    }

    /**
     * Same pattern for text colors, which both chains load.
     */
    public void setTextColorsFromResponse(String strResp) throws JsonSyntaxException {
        Type listType = new TypeToken<ArrayList<TextColor>>() {
        }.getType();

        ArrayList<TextColor> textColorList = (ArrayList<TextColor>) JsonParser.parseStringToObject(strResp, listType);
        setTextColor(textColorList);
    }

    /**
     * Entry point of the download chain. The branch depends only on the internal name (see
     * isPatternDesigneTheme), and the listener hears exactly one outcome unless it is null.
     */
    public void fetchThemeDetails(final IThemeDetailsListener callbackListener) {

        if (isPatternDesigneTheme()) {
            laodPatternMainCategories(callbackListener);
        } else {
            loadScenes(callbackListener);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Public, so it can also start the pattern chain directly, skipping the internal-name check.
     * The request is sent under a fixed request tag rather than through sendGetRequest.
     */
    public void laodPatternMainCategories(final IThemeDetailsListener callbackListener) {

        // Load Pattern Categories

        String url = "https://api.muralstudio.example/pattern_design_api/categories?includeSubcategories=true";

        RequestHandler.getInstance().sendRequestWithRequestTag(Request.Method.GET, url, "request_tag_pattern_category",
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String strResp) {
                        handlePatternDesigneSuccessResponse(strResp,callbackListener);
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        // Logs the error message before mapping the failure to a code in
                        // notifyFailureResponse.
                        Constants.debugLog(TAG, " laodPatternMainCategories() : onFailure : " + volleyError.getMessage());
                        notifyFailureResponse(callbackListener, volleyError);

                    }
                });
    }

    /**
     * Parses the pattern response envelope. Only a response field equal to "SUCCESS" stores the
     * categories in the shared singleton and continues to text colors. Any other value, or
     * malformed JSON, reports failure with a null error, which notifyFailureResponse turns into
     * 404.
     */
    private void handlePatternDesigneSuccessResponse(String strResp, IThemeDetailsListener callbackListener) {
        Constants.debugLog(TAG, "onSuccess : " + strResp);
        try {
            PatternDesigneResponse mPatternDesigneResponse = (PatternDesigneResponse) JsonParser.parseStringToObject(strResp,
                    PatternDesigneResponse.class);
            if (TextUtils.equals(mPatternDesigneResponse.getResponse(), "SUCCESS")) {
                // Stored before loading text colors, so the categories stay cached even if a later
                // step fails. shouldFetchThemeContent then reports that no fetch is needed.
                PatternsDataContainer.getInstance().setPatternCategories(mPatternDesigneResponse.getPatternCategories());
                loadTextColor(callbackListener);
            } else {
                notifyFailureResponse(callbackListener, null);
            }
        } catch (JsonSyntaxException exception) {
            notifyFailureResponse(callbackListener, null);
            exception.printStackTrace();
        }

    }

    /**
     * First step for non-pattern themes. Unlike the later steps, its URL also carries the store id
     * alongside the cache timestamp.
     */
    private void loadScenes(final IThemeDetailsListener callbackListener) {
        String url = "https://api.muralstudio.example/content/themes/" + getId()
                + "/scenes?cache_timestamp=" + Store.getInstance().getCacheTimestamp() + "&store_id=" + Diego.getInstance().getStoreId();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String strResp) {
                try {
                    setScenesFromResponse(strResp);
                    // The next request is only started after the scenes parse; a parse failure
                    // ends the chain here.
                    loadElements(callbackListener);
                } catch (JsonSyntaxException exception) {
                    notifyFailureResponse(callbackListener, null);
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                notifyFailureResponse(callbackListener, volleyError);
            }
        });
    }

    /**
     * Second step of the non-pattern chain, reached only after scenes succeed.
     */
    private void loadElements(final IThemeDetailsListener callbackListener) {
        String url = "https://api.muralstudio.example/content/themes/" + getId() + "/elements"
                + "?cache_timestamp=" + Store.getInstance().getCacheTimestamp();

        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String strResp) {
                try {
                    setElementsFromResponse(strResp);
                    loadTextColor(callbackListener);
                } catch (JsonSyntaxException exception) {
                    notifyFailureResponse(callbackListener, null);
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                notifyFailureResponse(callbackListener, volleyError);
            }
        });

    }

    /**
     * Shared by both chains: reached after elements for normal themes, or after pattern categories
     * for pattern-design themes.
     */
    private void loadTextColor(final IThemeDetailsListener callbackListener) {

        String url = "https://api.muralstudio.example/content/themes/" + getId() + "/textcolors"
                + "?cache_timestamp=" + Store.getInstance().getCacheTimestamp();

        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String strResp) {
                try {
                    setTextColorsFromResponse(strResp);
                    loadFonts(callbackListener);
                } catch (JsonSyntaxException exception) {
                    notifyFailureResponse(callbackListener, null);
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                notifyFailureResponse(callbackListener, volleyError);
            }
        });
    }

    /**
     * Final step of both chains; success here is the only path to notifySuccessResponse.
     */
    private void loadFonts(final IThemeDetailsListener callbackListener) {

        String url = "https://api.muralstudio.example/content/themes/" + getId() + "/fonts"
                + "?cache_timestamp=" + Store.getInstance().getCacheTimestamp();

        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String strResp) {
                try {
                    setFontsFromResponse(strResp);
                    notifySuccessResponse(callbackListener);
                } catch (JsonSyntaxException exception) {
                    notifyFailureResponse(callbackListener, null);
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                notifyFailureResponse(callbackListener, volleyError);
            }
        });
    }

    /**
     * With a null listener the chain still runs and fills the lists, but nobody is told.
     */
    private void notifySuccessResponse(final IThemeDetailsListener callbackListener) {
        if (callbackListener != null) {
            callbackListener.onThemeContentDownloadSuccess();
        }
    }

    /**
     * Maps a failure to one code. A null error, used for parse and envelope failures, gives 404.
     * An error with a network response gives its HTTP status, e.g. 500. A NetworkError without a
     * response gives -100. Any other error without a response stays at 404.
     */
    private void notifyFailureResponse(final IThemeDetailsListener callbackListener, VolleyError volleyError) {
        if (callbackListener != null) {
            int errorCode = 404;   // default code : Not Found
            if (volleyError != null) {
                if (volleyError.networkResponse != null) {
                    errorCode = volleyError.networkResponse.statusCode;
                } else if (volleyError instanceof NetworkError) {
                    errorCode = -100;      // custom value : No Network Available
                }
            }
            callbackListener.onThemeContentDownloadFailure(errorCode);
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect shouldFetchThemeContent
     * and containScenes.
     */
    public ArrayList<Scene> getScenes() {
        return mScenes;
    }

    /**
     * Replaces the list reference; it is called by setScenesFromResponse after a successful parse.
     */
    public void setScenes(ArrayList<Scene> mScenes) {
        this.mScenes = mScenes;
    }

    public ArrayList<Element> getElements() {
        return mElements;
    }

    public void setElements(ArrayList<Element> elements) {
        this.mElements = elements;
    }

    public ArrayList<Font> getFonts() {
        return mFonts;
    }

    public void setFonts(ArrayList<Font> fonts) {
        this.mFonts = fonts;
    }

    public ArrayList<TextColor> getTextColor() {
        return mTextColor;
    }

    public void setTextColor(ArrayList<TextColor> textColor) {
        this.mTextColor = textColor;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getInternalName() {
        return mInternalName;
    }

    public void setInternalName(String internalName) {
        mInternalName = internalName;
    }

    public String getToolTip() {
        return mToolTip;
    }

    public void setToolTip(String toolTip) {
        mToolTip = toolTip;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        mThumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return mThumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        mThumbnailHeight = thumbnailHeight;
    }

    public List<Integer> getSceneIds() {
        return mSceneIds;
    }

    public void setSceneIds(ArrayList<Integer> sceneIds) {
        this.mSceneIds = sceneIds;
    }

    public List<Integer> getElementIds() {
        return mElementIds;
    }

    public void setElementIds(ArrayList<Integer> elementIds) {
        this.mElementIds = elementIds;
    }

    /**
     * Returns the font id list parsed from font_ids.
     */
    public List<Integer> getFonttIds() {
        return mFontIds;
    }

    public void setFontIds(ArrayList<Integer> fontIds) {
        this.mFontIds = fontIds;
    }

    public List<Integer> getTextColorIds() {
        return mTextColorIds;
    }

    public void setTextColorIds(ArrayList<Integer> colorIds) {
        this.mTextColorIds = colorIds;
    }

    public List<Integer> getCutoutElementIds() {
        return mCutoutElementIds;
    }

    public void setCutoutElementIds(ArrayList<Integer> cutoutElementIds) {
        this.mCutoutElementIds = cutoutElementIds;
    }

    public boolean isPhotoUploadSupport() {
        return mPhotoUploadSupport;
    }

    public void setPhotoUploadSupport(boolean photoUploadSupport) {
        this.mPhotoUploadSupport = photoUploadSupport;
    }

    public boolean isAutheneticationNeeded() {
        return mNeedsAuthenetication;
    }

    public void setNeedsAuthenetication(boolean needsAuthenetication) {
        this.mNeedsAuthenetication = needsAuthenetication;
    }

    public String getRpsThemeId() {
        return mRpsThemeId;
    }

    public void setRpsThemeId(String rpsThemeId) {
        this.mRpsThemeId = rpsThemeId;
    }

    /**
     * Substring match on the internal name. A null name is false here, as in the other is...Theme
     * checks, and a name such as "a_pattern_design_b" matches.
     */
    public boolean isPatternDesigneTheme() {
        return mInternalName != null && mInternalName.contains("_pattern_design");
    }

    public boolean isFotoliaTheme() {
        return mInternalName != null && mInternalName.contains("_fotolia");
    }

    public boolean isInstagramTheme() {
        return mInternalName != null && mInternalName.contains("_instagram");
    }

    /**
     * May be null when the JSON has no themes key, since this field has no initializer;
     * containsSubThemes guards that case.
     */
    public List<Theme> getThemes() {
        return mThemes;
    }

    public void setThemes(ArrayList<Theme> Themelist) {
        this.mThemes = Themelist;
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean containsSubThemes() {
        return (mThemes != null && !mThemes.isEmpty());
    }

    /**
     * Checks the scene id list from the JSON, not the downloaded scenes. CollectionUtility.isEmpty
     * decides how null is treated.
     */
    public boolean hasEmptyScene() {
        return CollectionUtility.isEmpty(mSceneIds);
    }

    public boolean hasEmptyElement() {
        return CollectionUtility.isEmpty(mElementIds);
    }

    public boolean isDropBoxTheme() {
        return mInternalName != null && mInternalName.contains("_dropbox");
    }

    /**
     * Unlike hasEmptyScene, this looks at the downloaded scene list, so it stays false until the
     * scenes step of the chain has run.
     */
    public boolean containScenes() {
        return mScenes != null && !mScenes.isEmpty();
    }
}
