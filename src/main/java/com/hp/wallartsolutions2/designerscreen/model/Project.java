package com.hp.wallartsolutions2.designerscreen.model;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.model.BaseModel;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.FlavorConstants;
import com.hp.wallartsolutions2.common.utility.MathUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represent project model. All project attributes we can get from this class.
 * It extends BaseModel class, as class already has width and height parameter.
 * This represent that single class of project.
 *
 */
public class Project extends BaseModel {

    static final String TAG = Project.class.getSimpleName();

    private static transient Project mProject;

    @SerializedName("token")
    private String mToken;
    @SerializedName("store_id")
    private Integer mStoreId;

    @SerializedName("x_offset")
    private Float mXOffset;
    @SerializedName("y_offset")
    private Float mYOffset;
    @SerializedName("wall")
    @JsonExclude
    private Wall mWall = new Wall();

    @SerializedName("external_id")
    private String mExternalId;
    @SerializedName("state")
    private String mState;
    @SerializedName("pro_design_state")
    private String mProDesignState;
    @SerializedName("name")
    private String mName;
    @SerializedName("theme_id")
    private Integer mThemeId;
    @SerializedName("canvas_tile_type")
    private String mCanvasTileType;
    @SerializedName("canvas_columns_count")
    private Long mCanvasColumnsCount;
    @SerializedName("canvas_rows_count")
    private Long mCanvasRowsCount;
    @SerializedName("email_address")
    private String mEmailAddress;
    @SerializedName("full_name")
    private String mFullName;
    @SerializedName("target_viewing_distance")
    private float mTargetViewingDistance;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("placings")
    @JsonExclude
    private volatile List<Placing> mPlacings = new ArrayList<>();
    @SerializedName("has_pixelation_warning")
    private Boolean mHasPixelationWarning;

    @SerializedName("sample_product")
    @JsonExclude
    private Boolean mSampleProduct;
    @SerializedName("unit_system")
    private String mUnitSystem;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("customer_name")
    private String mCustomerName;
    @SerializedName("customer_email")
    private String mCustomerEmail;
    @SerializedName("external_link")
    private Boolean mExternalLink;
    @SerializedName("external_content")
    private Boolean mExternalContent;
    @SerializedName("mobile_access")
    private Boolean mMobileAccess;
    @SerializedName("store_preview_image_url")
    @JsonExclude
    private String mStorePreviewImageUrl;
    @SerializedName("view_token")
    private String mViewToken;
    @SerializedName("device_token")
    private String mDeviceToken;
    @SerializedName("external_user_id")
    private String mExternalUserId;

    @JsonExclude
    private Materials mSelectedMaterial;

    /*Canvas Tiled Mode*/

    @SerializedName("canvas_frame_color")
    private String mCanvasFrameColor;
    @SerializedName("canvas_frame_type")
    private String mCanvasFrameType;
    @SerializedName("material_id")
    private int mMaterialId = -1;

    /**
     * 2D or 3D - default is set to 3D (true for 2D mode)
     */
    private transient boolean mIs2DMode = false;

    private transient Theme mTheme;
    private transient BaseContentModel mScene;

    private transient boolean mIsInstagramLoggedIn;
    private transient boolean mIsUserPhotoScene;

    /**
     * Tags
     */
    @SerializedName("tags")
    private String mTags;

    private transient float mCanvasTileWidth;
    private transient float mCanvasTileHeight;

    @SerializedName("account_id")
    private String mAccountId;

    /** Below variables declared for Scene scaling */
    private transient float mPreviousScale = 1.0f;
    private transient float mPreviousWidth;
    private transient float mPreviousHeight;
    /**
     * Pattern price cache from currency symbol to amount; it stays null until a pattern price
     * request gets a reply.
     */
    private transient HashMap<String, String> mPatterPrice;

    private transient Boolean mDirty = false;

    /**
     * Buffers in the same inch units as project sizes. Together they give the scene padding and
     * the -2.125 tile start.
     */
    private final static float ROUNDING_ERROR_BUFFER_SIZE = MathUtility.convertStringToFloat("0.125");
    private final static float TRIM_BUFFER_SIZE = MathUtility.convertStringToFloat("0.125");
    private final static float BORDER_BUFFER_SIZE = MathUtility.convertStringToFloat("2.0");
    /**
     * Caps a tiled scene's larger side at 100 in getMaximumScaleFactor.
     */
    private final transient float MAXIMUM_TILE_SIZE  = 100;
    private final transient float MAXIMUM_SCENE_SCALE = 1.5f;
    private final transient float MINIMUM_SCENE_SCALE = 1.0f;

    /**
     * Private constructor for Project model class.
     * It creates a placings array and set wall parameter to default.
     */
    private Project() {
        //prevents instantiation. Use getInstance()
    }

    /**
     * This method we use to get the single instance of project model class.
     * As class is singleton. This method gives single instance of project model class.
     *
     * @return it returns project model class
     */
    public static Project getInstance() {
        // Lazily creates the shared instance. cleanUp, initWithResponse and
        // loadDefaultExampleProject replace it, so callers should not keep the returned reference
        // across those calls.
        if (mProject == null) {
            mProject = new Project();
        }
        return mProject;
    }


    /**
     * This method is used to parse project info response and assign it to project model class.
     *
     * @param response  response of project info request
     * @throws JsonSyntaxException
     */
    public void initWithResponse(String response) throws JsonSyntaxException {
        // Replaces the shared instance instead of filling this one, so references obtained earlier
        // from getInstance keep the old data. The next line records the new instance's size as
        // previous size.
        mProject = (Project) JsonParser.parseStringToObject(response, getClass());
        updatePreviousWidthHeight();
    }

    /**
     * This method is used to return placings array sorted based on placings zIndex
     *
     * @return it returns sorted placings array
     */
    public List<Placing> getPlacingsSortedByZIndex() {
        sortPlacingsByZIndex();

        return Project.getInstance().getPlacings();
    }

    /**
     * This method is used to sort placings array based on placings zIndex.
     * While sorting, it keeps scene placing at 0th index.
     */
    public void sortPlacingsByZIndex() {
        List<Placing> placings = Project.getInstance().getPlacings();
        // Only the first placing that counts as the scene is lifted out; any later ones are sorted
        // with the rest.
        Placing scenePlacing = null;
        if (!placings.isEmpty()) {
            for (int i = 0; i < placings.size(); i++) {
                Placing placing = placings.get(i);
                if (TextUtils.equals(placing.getPlaceableType(), "Scene") || (TextUtils.equals(placing.getPlaceableType(), "UserPhoto") && TextUtils.equals(placing.getUserPhotoType(), "UserPhotoScene"))) {
                    scenePlacing = placings.remove(i);
                    break;
                }
            }

            // Collections.sort uses Placing's natural order and is stable, so placings that
            // compare equal keep their relative positions.
            Collections.sort(placings);

            if (scenePlacing != null) {
                // The scene goes back to index 0 whatever its z-index, because getScenePlacing,
                // getSceneId and removeScenePlacing all read index 0.
                placings.add(0, scenePlacing);
            }
        }
    }

    public String getCategory() {

        // Never null, so the category checks can compare it directly.
        return TextUtils.isEmpty(mCategory) ? "" : mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * This method is used to return whether project mode is in 2D or 3D
     *
     * @return it returns true if project is in 2D otherwise false
     */
    public boolean is2DMode() {
        return mIs2DMode;
    }

    public void setIs2DMode(boolean is2DMode) {
        mIs2DMode = is2DMode;
        // Observers are notified on every call, even when the mode does not change.
        notifyDesignerModeChange();
    }

    private void notifyDesignerModeChange() {
        NotificationManager.getInstance().notifyObservers("project_2d3d_mode_changed", null);
    }

    public boolean isPosterOrCanvasIn3DMode() {
        return (isPoster() || isCanvas()) && !is2DMode();
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        this.mExternalId = externalId;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }

    public Integer getStoreId() {
        return mStoreId;
    }

    public void setStoreId(Integer storeId) {
        this.mStoreId = storeId;
    }

    public String getProDesignState() {
        return mProDesignState;
    }

    public void setProDesignState(String proDesignState) {
        this.mProDesignState = proDesignState;
    }

    public Float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(Float xOffset) {
        this.mXOffset = xOffset;
    }

    public Float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(Float yOffset) {
        this.mYOffset = yOffset;
    }

    public Wall getWall() {
        return mWall;
    }

    public void setWall(Wall wall) {
        this.mWall = wall;
    }

    public List<Placing> getPlacings() {
        return mPlacings;
    }

    public void setPlacings(List<Placing> placings) {
        this.mPlacings = placings;
    }

    public Boolean isSampleProduct(){return mSampleProduct;}

    public void setSampleProduct(Boolean sampleProduct){this.mSampleProduct = sampleProduct; }

    public String getUnitSystem() {
        return mUnitSystem;
    }

    public void setUnitSystem(String unitSystem) {
        this.mUnitSystem = unitSystem;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language){
        this.mLanguage = language;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(String customerName) {
        this.mCustomerName = customerName;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.mCustomerEmail = customerEmail;
    }

    public Boolean isExternalLink() {
        return mExternalLink;
    }

    public void setExternalLink(Boolean externalLink) {
        this.mExternalLink = externalLink;
    }

    public Boolean isExternalContent(){return mExternalContent;}

    public void setExternalContent(Boolean externalContent){this.mExternalContent = externalContent;}

    public Boolean isMobileAccess(){return mMobileAccess;}

    public void setMobileAccess(Boolean mobileAccess){this.mMobileAccess = mobileAccess;}

    public String getStorePreviewImageUrl(){return mStorePreviewImageUrl;}

    public void setStorePreviewImageUrl(String storePreviewImageUrl){this.mStorePreviewImageUrl = storePreviewImageUrl;}

    public String getViewToken(){return mViewToken;}

    public void setViewToken(String viewToken){this.mViewToken = viewToken;}

    public String getDeviceToken(){return mDeviceToken;}

    public void setDeviceToken(String deviceToken){this.mDeviceToken = deviceToken;}

    public String getExternalUserId(){return mExternalUserId;}

    public void setExternalUserId(String externalUserId){this.mExternalUserId = externalUserId;}

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Integer getThemeId() {
        return mThemeId;
    }

    public void setThemeId(Integer themeId) {
        this.mThemeId = themeId;
    }



    public String getCanvasTileType() {
        return mCanvasTileType;
    }

    public void setCanvasTileType(String mCanvasTileType) {
        this.mCanvasTileType = mCanvasTileType;
    }

    public Long getCanvasRowsCount() {
        return mCanvasRowsCount;
    }

    public void setCanvasRowsCount(long mCanvasRowsCount) {
        this.mCanvasRowsCount = mCanvasRowsCount;
    }

    public Long getCanvasColumnsCount() {
        return mCanvasColumnsCount;
    }

    public void setCanvasColumnsCount(long mCanvasColumnsCount) {
        this.mCanvasColumnsCount = mCanvasColumnsCount;
    }

    public float getCanvasTileHeight() {
        // A zero or negative value means unset, and the store's tile size is used instead.
        return (mCanvasTileHeight > 0) ? mCanvasTileHeight : Store.getInstance().getCanvasTileHeight();
    }

    public float getTargetViewingDistance() {
        return mTargetViewingDistance;
    }

    public void setTargetViewingDistance(float targetViewingDistance) {
        mTargetViewingDistance = targetViewingDistance;
    }

    public void setCanvasTileHeight(float canvasTileHeight) {
        mCanvasTileHeight = canvasTileHeight;
    }

    public float getCanvasTileWidth() {
        return (mCanvasTileWidth > 0) ? mCanvasTileWidth : Store.getInstance().getCanvasTileWidth();
    }

    public void setCanvasTileWidth(float canvasTileWidth) {
        mCanvasTileWidth = canvasTileWidth;
    }

    public boolean isIsInstagramLoggedIn() {
        return mIsInstagramLoggedIn;
    }

    public void setIsInstagramLoggedIn(boolean mIsInstagramLoggedIn) {
        this.mIsInstagramLoggedIn = mIsInstagramLoggedIn;
    }

    public BaseContentModel getScene() {
        return mScene;
    }

    public void setScene(BaseContentModel scene) {
        mScene = scene;

        //update isUserPhotoScene
        boolean isUserPhotoScene = scene instanceof UserPhoto;
        // The flag follows the class of the scene. It must be set here before minimumSceneWidth
        // and minimumSceneHeight cast the scene.
        setIsUserPhotoScene(isUserPhotoScene);

        /*For Fotolia Scene*/
        if (isUserPhotoScene) {
            UserPhoto userPhoto = (UserPhoto) scene;
            if (userPhoto.isFotolia()) {
                // The media id is used when present, otherwise the photo id as text.
                fetchFotoliaPrice(userPhoto, userPhoto.getmMediaId() == null ? String.valueOf(userPhoto.getId()) : userPhoto
                    .getmMediaId());
            } else if (userPhoto.isPattern()) {

                // The pattern price is requested once per instance. Later pattern scenes get the
                // cached symbol and amount applied without a request.
                if (mPatterPrice == null) {
                    fetchPatternPrice(userPhoto);
                } else {
                    Set<String> keys = mPatterPrice.keySet();
                    for (String key : keys) {
                        // The cache holds at most one entry, written by fetchPatternPrice.
                        String amount = mPatterPrice.get(key);
                        userPhoto.setCostCurrencyForSymbol(key);
                        userPhoto.setCostValue(Float.valueOf(amount));
                    }
                }
            }
        }
    }

    /* Selected Theme Object */
    public Theme getTheme() {
        return mTheme;
    }

    public void setTheme(Theme mTheme) {
        this.mTheme = mTheme;
    }

    public void setAccountId(String accountId){ this.mAccountId = accountId; }
    public String getAccountId() {
        return mAccountId;
    }

// ----------------------------------
// Shop Mode Methods
// ----------------------------------

    public boolean isUserPhotoScene(){
        return mIsUserPhotoScene;
    }

    /**
     * Sets the flag if the scene is user photo or regular scene
     *
     * @param isUserPhotoScene
     */
    public void setIsUserPhotoScene(boolean isUserPhotoScene){
        mIsUserPhotoScene = isUserPhotoScene;
    }

    /**
     * Checks the category name of the project.
     * @return true if the project is a poster
     */
    public Boolean isPoster(){
        return TextUtils.equals(getCategory(), "poster");
    }

    public Boolean isWallpaper(){
        return TextUtils.equals(getCategory(), "wallpaper");
    }

    public Boolean isCanvas(){
        return TextUtils.equals(getCategory(), "canvas");
    }

    public Boolean isCutout(){
        return TextUtils.equals(getCategory(), "cutout");
    }

    public Boolean isTiledCanvas() {
        // Both counts are unboxed and must be set.
        return isCanvas() && (getCanvasRowsCount() > 1 || getCanvasColumnsCount() > 1);
    }

    public Boolean isSinglePanelCanvas() {
        return isCanvas() && (getCanvasRowsCount() == 1 && getCanvasColumnsCount() == 1);
    }

    public Boolean isPosterLikeProject() {
        return isPoster() || isSinglePanelCanvas();
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String mTags) {
        this.mTags = mTags;
    }

    public void updateScenePlacing(Placing scenePlacing) {
        /*If scene is somehow missing in placings array it is added.*/
        if (!mPlacings.isEmpty()) {
            // When a Scene or UserPhoto placing exists, the new placing takes its id and is
            // written to index 0, relying on the scene already being first. An empty list just
            // gets it appended.
            for (Placing placing : mPlacings) {
                if (TextUtils.equals(placing.getPlaceableType(), "Scene") || TextUtils.equals(placing.getPlaceableType(), "UserPhoto")) {
                    scenePlacing.setId(placing.getId());
                    mPlacings.set(0, scenePlacing);
                    break;
                }
            }
        } else {
            mPlacings.add(scenePlacing);
        }
    }


    public void removeScenePlacing() {
        // Only index 0 is examined.
        if (!mPlacings.isEmpty() && (TextUtils.equals(mPlacings.get(0).getPlaceableType(), "Scene") || TextUtils.equals(mPlacings.get(0).getPlaceableType(), "UserPhoto"))) {
            mPlacings.remove(0);
        }
    }

    public void updatePlacing(Placing placing) {
        int pos = mPlacings.indexOf(placing);
        if (pos >= 0) {
            mPlacings.set(pos, placing);
        }
    }

    /**
     * Set placing as deleted which is synced back to account.
     * @param placing
     */
    public void setPlacingDeleted(Placing placing) {

        // The placing stays in the list so the deletion can be sent with the project;
        // getPlacingsCount and getUnDeletedPlacings skip it.
        placing.setDestroy(true);
    }

    public void addPlacing(Placing placing) {
        mPlacings.add(placing);
    }

    public void updateWallPlacing(Placing placing) {
        mWall.updatePlacing(placing);
    }

    public void addWallPlacing(Placing placing) {
        mWall.addPlacing(placing);
    }

    public void setWallPlacingDeleted(Placing placing) {
        mWall.setPlacingDeleted(placing);
    }

    /**
     * This method is used to return scene id whether it is userPhoto scene or fotolia scene.
     * Else, it just returns scene id.
     *
     * @return it returns scene id
     */
    public String getSceneId() {
        String sceneId = null;
        // Null unless index 0 holds a Scene or UserPhoto placing. For the image source checked
        // below the media id is returned instead of the placeable id.
        if (!mPlacings.isEmpty() && ((TextUtils.equals(mPlacings.get(0).getPlaceableType(), "Scene")) || TextUtils.equals(mPlacings.get(0).getPlaceableType(), "UserPhoto"))) {
            Placing placing = Project.getInstance().getPlacings().get(0);
            /*if scene is fotolia then send sceneid as mediaId*/
            if (placing.getImageSource() != null && TextUtils.equals(placing.getImageSource(), "fotolia")) {
                sceneId = placing.getMediaId();
            } else {
                sceneId = String.valueOf(placing.getPlaceableId());
            }
        }
        return sceneId;
    }

    /**
     * @return it returns wall width
     */
    public Float getWallWidth() {
        return getWall().getWidth();
    }

    /**
     *
     * @param width to set wall width
     */
    public void setWallWidth(Float width) {
        getWall().setWidth(width);
    }

    /**
     * @return it returns wall height
     */
    public Float getWallHeight() {
        return getWall().getHeight();
    }

    /**
     *
     * @param height to set wall height
     */
    public void setWallHeight(Float height) {
        getWall().setHeight(height);
    }

    public void setWidth(Float width) {
        // Records the shared instance's current width as previous width before changing it;
        // applyScaleToSceneAndElement uses it to keep the scene centred.
        mProject.setPreviousWidth(mProject.getWidth());
        super.setWidth(width);
    }

    public void setHeight(Float height) {
        mProject.setPreviousHeight(mProject.getHeight());
        super.setHeight(height);
    }

    /**
     * This method is used to load default example project. It reads DEFAULT_PROJECTION from FlavorConstants and initializes project.
     *
     * @throws JsonSyntaxException
     */
    public void loadDefaultExampleProject() throws JsonSyntaxException{
        String defaultProjectJson = FlavorConstants.DEFAULT_PROJECTION;
        // Replaces the shared instance in the same way as initWithResponse.
        mProject = (Project) JsonParser.parseStringToObject(defaultProjectJson, getClass());
        updatePreviousWidthHeight();
    }


    /**
     * This method is used to check valid width and height of new project.
     * It takes inWidthInches and inHeightInches and check against project parameters and then return true for valid project and false for invalid project.
     *
     * @param inWidthInches     width of new project
     * @param inHeightInches    height of new project
     * @return it returns true if param values are valid, otherwise false
     */
    public boolean isValidProjectWidthAndHeight(float inWidthInches, float inHeightInches){

        // Base limits for every category: each side at least 1, height at most 1176, area at most
        // 143856 square inches.
        boolean validProject = inWidthInches >= 1.0f && inHeightInches >= 1.0f &&
                inWidthInches * inHeightInches <= 143856.0f &&
                inHeightInches <= 1176.0f;

        //Check for wallpaper
        if(Project.getInstance().isWallpaper() || Project.getInstance().isCutout()){
            // Wallpaper and cutout also need a width of at least 24 and a height of at least 50.
            validProject = validProject &&
                    inWidthInches >= 24.0f &&
                    inHeightInches >= 50.0f &&
                    inWidthInches * inHeightInches <= 143856.0f;
        }

        //Check for poster and canvas
        if(Project.getInstance().isPoster() || Project.getInstance().isCanvas()){
            //checking constrainted canvas first
            if (Project.getInstance().isConstrainedCanvas() && Project.getInstance().isCanvas()) {
               // A constrained canvas only has to fit on the wall. It returns here, so the base
               // limits, the cutout check and the canvas minimums are not applied. Wall width and
               // height must be set, since the Float values are unboxed.
               validProject = !(inWidthInches > Project.getInstance().getWallWidth()) && !(inHeightInches > Project.getInstance().getWallHeight());
               return validProject;
            } else {
                validProject = validProject &&
                        inWidthInches >= 5.0f &&
                        inHeightInches >= 5.0f &&
                        inWidthInches * inHeightInches <= 143856.0f;
                if(Project.getInstance().isPoster()){
                    // A poster passes if at least one side is 125 or less: 200 x 100 passes, 200 x
                    // 150 fails.
                    validProject = validProject &&
                            (inWidthInches <= 125.0f ||
                                    inHeightInches <= 125.0f);
                }else if(Project.getInstance().isCanvas()){
                    // For a canvas the limit applies per panel: 300 wide over 3 columns gives 100,
                    // which passes whatever the height.
                    validProject = validProject &&
                            (!(inWidthInches / Project.getInstance().getCanvasColumnsCount() > 125.0f) ||
                                    !(inHeightInches / Project.getInstance().getCanvasRowsCount() > 125.0f));
                }

                // Posters and unconstrained canvases must also fit inside the wall.
                validProject = (validProject) &&
                        inWidthInches <= Project.getInstance().getWallWidth() &&
                        inHeightInches <= Project.getInstance().getWallHeight();
            }
        }

        //Check cutout project dimensions
        float validWidth = 0, validHeight = 0;
        if (isCutout()){
            for (Placing projectDecalPlacing : getUnDeletedPlacings()){
                if (validWidth < projectDecalPlacing.getWidth()){
                    validWidth = projectDecalPlacing.getWidth();
                }
                if (validHeight < projectDecalPlacing.getHeight()){
                    validHeight = projectDecalPlacing.getHeight();
                }
            }
            // A cutout must be at least as wide as its widest placing and as tall as its tallest;
            // with no placings both stay 0.
            validProject = validProject && validWidth <= inWidthInches && validHeight <= inHeightInches;
        }

        /*Checking canvas minimum dimensions*/

        if(Project.getInstance().isCanvas()) {
            // Each canvas column and row needs at least 5 inches, so 3 columns require a width of
            // at least 15.
            validProject = validProject && getMinimumProjectWidthForCanvas() <= inWidthInches && getMinimumProjectHeightForCanvas() <= inHeightInches;
        }

        return validProject;
    }

    /**
     * This method is used to return JSON for save project. Extra elements of json will be removed.
     * @return
     */
    public String toJson(){
        // Serializes the shared instance and its wall. Placings and wall placings are added below
        // under the keys the service expects.
        String jsonString = JsonParser.parseObjectToJsonStringWithExclusion(mProject);
        String wallJsonString = JsonParser.parseObjectToJsonStringWithExclusion(mWall);
        JSONObject projectJson = null;

        /*
        JSON Format for Placings:
        "placings_attributes": {
            "0": {
                "id": "50",
                "placeable_type": "Scene",
                "placeable_id": "25",
                "container_type": "Wall",
                "container_id": "6",
                "x_offset": "50",
                "y_offset": "210",
                "width": "40",
                "height": "20",
                "angle": "90"
            },
        */

        //This is List of element placings
        ArrayList<Placing> placingsWithoutText = new ArrayList<Placing>();
        //This is List of text placings
        ArrayList<Placing> textPlacings = new ArrayList<Placing>();
        //This is List of Watermark element placings
        ArrayList<Placing> watermarkElementPlacings = new ArrayList<Placing>();

        //filter placings between 'placings_attributes' and user_placings_attributes
        for (Placing placing: mPlacings){
            // Splits placings by placeable type into text, watermark element and all others, each
            // sent under its own attributes key.
            if (TextUtils.equals(placing.getPlaceableType(), "Text")){
                // A copy is sent, so the live placing keeps its type if the save fails.
                placing = (Placing) JsonParser.parseStringToObject(JsonParser.parseObjectToJsonString(placing), Placing.class);
                // The text id must be copied from the placeable id before that id is cleared
                // below.
                if (placing.getTextId() == null){
                    placing.setTextId(placing.getPlaceableId());
                }

                // These changes are made on the copy: the sent text placing has no placeable
                // type, placeable id or container.
                placing.setFlipX(null);
                placing.setPlaceableId(null);
                placing.setPlaceableType(null);

                placing.setContainerId(null);
                placing.setContainerType(null);

                textPlacings.add(placing);
            }else if(TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
                placing = (Placing) JsonParser.parseStringToObject(JsonParser.parseObjectToJsonString(placing), Placing.class);

                // Same order as for text: keep the placeable id as the watermark element id before
                // clearing it.
                if (placing.getWatermarkElementId() == null) {
                    placing.setWatermarkElementId(placing.getPlaceableId());
                }

                placing.setFlipX(null);
                placing.setPlaceableId(null);
                placing.setPlaceableType(null);

                placing.setContainerId(null);
                placing.setContainerType(null);

                watermarkElementPlacings.add(placing);
            }else{
                /*Setting costValue, costCurrency for patternDesign and fotoliaPurchaseType*/

                if ((TextUtils.equals(placing.getPlaceableType(), "UserPhoto") && placing.isPatternDesign()) || (placing.isFotolia())) {
                    // Cost fields are kept only for pattern-design user photos and isFotolia
                    // placings, copied from their UserPhoto placeable. A placeable of another
                    // class leaves them as they were.
                    BaseContentModel placeable = placing.getPlaceable();
                    if (placeable instanceof UserPhoto) {
                        UserPhoto userPhoto = (UserPhoto) placeable;

                        if (placing.isPatternDesign()) {
                            placing.setColors(userPhoto.getColors());
                            placing.setCostCurrency(userPhoto.getCostCurrency());
                            placing.setCostValue(userPhoto.getCostValue());
                        } else if (placing.isFotolia()) {
                            /*For Fotolia*/
                            placing.setCostCurrency(userPhoto.getCostCurrency());
                            placing.setCostValue(userPhoto.getCostValue());
                            placing.setFotoliaPurchaseType(userPhoto.getFotoliaPurchaseType());
                        }
                    }
                } else {
                    // All other placings have their cost fields cleared so no price is sent for
                    // them.
                    placing.setCostValue(null);
                    placing.setCostCurrency(null);
                    placing.setFotoliaPurchaseType(null);
                }
                placingsWithoutText.add(placing);
            }
        }

        //Remove attributes that are not acceptable by service api
        List<Placing> wallPlacings=mWall.getPlacings();
        for (Placing placing : wallPlacings) {

            // Wall placings are changed in place as well; their timestamps and image source are
            // dropped before serializing.
            placing.setUpdatedAt(null);
            placing.setCreatedAt(null);
            placing.setImageSource(null);
        }

        String placingJsonString = JsonParser.parseObjectToJsonString(placingsWithoutText);
        String textPlacingJsonString = JsonParser.parseObjectToJsonString(textPlacings);
        String watermarkElementPlacingJsonString = JsonParser.parseObjectToJsonString(watermarkElementPlacings);
        String wallPlacingJsonString = JsonParser.parseObjectToJsonString(mWall.getPlacings());



        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray array = new JSONArray(placingJsonString);
            // Each list is sent as an object keyed by index, as in the format sketch above.
            jsonObj.put("placings_attributes", createJsonFromArray(array));

            JSONArray array1 = new JSONArray(textPlacingJsonString);
            jsonObj.put("user_placings_attributes", createJsonFromArray(array1));

            JSONArray array2 = new JSONArray(watermarkElementPlacingJsonString);
            jsonObj.put("watermark_placings_attributes", createJsonFromArray(array2));

            jsonObj.put("wall_attributes", new JSONObject(wallJsonString).put("placings_attributes", createJsonFromArray(new JSONArray(wallPlacingJsonString))));
            projectJson = new JSONObject();
            projectJson.put("project", jsonObj);
        } catch (JSONException e) {
            // On a JSONException projectJson stays null, and String.valueOf then returns the text
            // "null".
            e.printStackTrace();
        }

        return String.valueOf(projectJson);
    }

    private JSONObject createJsonFromArray(JSONArray array) throws JSONException {
        // [a, b] becomes {"0": a, "1": b}; an empty array gives {}.
        JSONObject jo = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            jo.put("" + i, obj);
        }
        return jo;
    }

    /**
     * To cleaning up while create project request to scratch.
     */
    public void cleanUp(){
        // Clearing mProject makes the next getInstance create a new project. The fields below are
        // cleared on this old object, including its placings list.
        mProject = null;
        mScene = null;
        mTheme = null;
        mPlacings.clear();
    }

    /**
     * Returns the inches portion of width value in full decimal format (no rounding).
     * Used to display the width in the designer screens
     * @return a float value for inches.
     */
    public float getWidthInchesFullDecimalValue() {
        // 30.5 inches gives 2 feet and 6.5 inches.
        return getWidth() - (getWidthFeet() * 12);
    }

    /**
     * Returns the whole feet portion of the width.
     * @return width in whole feet
     */
    public int getWidthFeet() {
        return (int) Math.floor(getWidth() / 12);
    }

    public float getWidthInches() {
        return twoDecimalPlaces(getWidth() - (getWidthFeet() * 12));
    }

    /**
     *
     * @param number to get two place decimal number
     * @return it returns two decimal place number
     */
    private float twoDecimalPlaces(float number) {
        // Rounds half up to two decimals, so 6.456 becomes 6.46. Math.round(float) returns an int,
        // so values above about 21 million are clamped.
        return Math.round(number * 100.0f) / 100.0f;
    }

    /**
     * Returns the inches portion of height value in full decimal format (no rounding).
     * Used to display the height in the designer screens
     * @return a float value for inches.
     */
    public float getHeightInchesFullDecimalValue() {
        return getHeight() - (getHeightFeet() * 12);
    }

    public int getHeightFeet() {
        return (int) Math.floor(getHeight() / 12);
    }

    public float getHeightInches() {
        return twoDecimalPlaces(getHeight() - (getHeightFeet() * 12));
    }


    /**
     * Square foot calculation according to project values.
     * @return total area
     */
    public float getSquareFootage(){
        float totalWidthInches = MathUtility.calculateInchesFrom(getWidthFeet(), getWidthInches());
        float totalHeightInches = MathUtility.calculateInchesFrom(getHeightFeet(), getHeightInches());

        // Square inches over 144 give square feet: 30.5 x 24 gives 732 / 144 ≈ 5.08.
        return (totalWidthInches * totalHeightInches) / 144;
    }

    /**
     * Minimum width for canvas which is 5 * totalCanvasColumns.
     * @return
     */
    public float getMinimumProjectWidthForCanvas() {
        // Unboxes the column count, which must be set; 3 columns give 15.
        return mCanvasColumnsCount * 5L;
    }

    /**
     * Minimum height for canvas which is 5 * totalCanvasRows.
     * @return
     */
    public float getMinimumProjectHeightForCanvas() {
        return mCanvasRowsCount * 5L;
    }

    /**
     * Checks whether the given rows and columns are valid for the canvas.
     * @param rows
     * @return is valid or not
     */
    public boolean isValidRows(float rows, float columns){
        boolean isValid = false;
        // Constrained canvases check tile size times count against the wall; others check the
        // panel size derived from the project size.
        if(TextUtils.equals(getCanvasTileType(), "constrained")) {
            float validCanvasConstrinedTileHeight = getCanvasTileHeight();
            float validCanvasConstrinedTileWidth =  getCanvasTileWidth();

            float validWidth = validCanvasConstrinedTileWidth * columns;
            float validHeight = validCanvasConstrinedTileHeight * rows;

            isValid = validWidth <= getWallWidth() && validHeight <= getWallHeight();
        } else {
            float validWidth = getRoundedWidthInches() / columns;
            float validHeight = getRoundedHeightInches() / rows;
            // A 100 x 60 project with 3 columns and 2 rows gives 33.33 x 30 panels, which passes.
            isValid =validWidth >= 5.0f && validHeight >= 5.0f ;

            if(isValid) {
                // A panel is rejected only when both of its sides exceed 125.
                isValid = !(validWidth > 125.0f && validHeight > 125.0f);
            }
        }

        return isValid;
    }

    /*return the width or height rounded to 2 decimal places */
    public float getRoundedWidthInches() {
        return twoDecimalPlaces(getWidth());
    }

    public float getRoundedHeightInches() {
        return twoDecimalPlaces(getHeight());
    }

    public float getValidProjectWidthForCanvas() {
        float validCanvasConstrinedTileWidth = getCanvasTileWidth();
        // 3 columns of 30 inch tiles give 90.
        return getCanvasColumnsCount() * validCanvasConstrinedTileWidth;
    }

    public float getValidProjectHeightForCanvas() {
        float validCanvasConstrinedTileHeight = getCanvasTileHeight();
        return getCanvasRowsCount() * validCanvasConstrinedTileHeight;
    }


    /**
     * Check for Placing array list and find its destroyed status, If it is deleted then it skip count of that placing and return no. of placing on screen.
     * @return Actual on-screen count of placings
     */

    public int getPlacingsCount(){
        int placingCount = 0;
        List<Placing> placingList = getPlacings();
        for(Placing placing : placingList){
            // A null destroy flag counts as not deleted.
            if(placing.getDestroy() == null){
                placingCount++;
            }else {
                if(!placing.getDestroy()) {
                    ++placingCount;
                }
            }
        }
        return placingCount;
    }

    /**
     * Return array list of only on-screen placing excluding already deleted placings.
     * @return Actual on-screen placings
     */
    public List<Placing> getUnDeletedPlacings(){

        List<Placing> placingList = getPlacings();
        List<Placing> newPlacingList = new ArrayList<>();
        for(Placing placing : placingList){
            if(placing.getDestroy() == null){
                newPlacingList.add(placing);
            }else {
                if(!placing.getDestroy()) {
                    newPlacingList.add(placing);
                }
            }
        }
        // Unlike getPlacingsSortedByZIndex, the scene is not pinned first here. The list is new,
        // but it holds the same placing objects.
        Collections.sort(newPlacingList);

        return newPlacingList;
    }

    /**
     * Provide Scene padding value for Poster or Wallpaper
     * @return
     */
    public float getScenePadding(){
        // Poster and canvas pad by trim plus rounding buffer on each side, (0.125 + 0.125) × 2 =
        // 0.5. Other categories pad by border plus trim, (2.0 + 0.125) × 2 = 4.25.
        return (!(Project.getInstance().isPoster() || Project.getInstance().isCanvas())) ? (BORDER_BUFFER_SIZE + TRIM_BUFFER_SIZE) * 2 : (TRIM_BUFFER_SIZE + ROUNDING_ERROR_BUFFER_SIZE) * 2;
    }

    /**
     * Returns buffer size of Poster or Wallpaper
     * @return
     */
    public float getBufferSize(){
            // Border plus trim, 2.125, for every category.
            return (BORDER_BUFFER_SIZE + TRIM_BUFFER_SIZE);
    }

    /**
     * Provide aspect ratio for entire project with scene padding.
     * @return
     */
    public float getProjectAspectRatio(){
        // A 48 x 24 poster gives 48.5 / 24.5 ≈ 1.98.
        return (this.getWidth() + this.getScenePadding()) / (this.getHeight() + this.getScenePadding());
    }


    /**
     * Wallpaper,Poster and Cutout
     * When user change the actually width and height from add your self menu image scene contained by scene will adjust .
     * @param width
     * @param height
     */
    public void updateProjectDimen(float width, float height){

        //check for Project or Wallpaper
        Project project = Project.getInstance();
        boolean newProjValues, newWallValues = false;

        //update project dimensions
        newProjValues = (project.getHeight() == height && project.getWidth() == width)?false:true;
        // The change test above must run before these setters overwrite the size. The setters also
        // store the old size as previous size.
        project.setWidth(width);
        project.setHeight(height);

        //For a wallpaper or cutout the wall takes the new project dimensions
        if(project.isWallpaper() || project.isCutout()){
            // Compared before the wall is overwritten; for these categories the wall always takes
            // the project size.
            newWallValues = (project.getWallHeight() == height && project.getWallWidth() == width)?false:true;
            project.setWallWidth(width);
            project.setWallHeight(height);

            if(project.isCutout()) {
                for (Placing decalPlacing : project.getUnDeletedPlacings()) {

                    // Each cutout placing is pushed back so its right and bottom edges lie on the
                    // wall. A placing larger than the wall ends with a negative offset.
                    if(decalPlacing.getXOffset() + decalPlacing.getWidth() > project.getWallWidth()){
                        Float newXOffset = project.getWallWidth() - decalPlacing.getWidth();
                        decalPlacing.setXOffset(newXOffset);
                    }

                    if(decalPlacing.getYOffset() + decalPlacing.getHeight() > project.getWallHeight()){
                        Float newYOffset = project.getWallHeight() - decalPlacing.getHeight();
                        decalPlacing.setYOffset(newYOffset);
                    }
                }
            }
        }
        //For a poster or canvas the if the new project value extends the wall, we need to move it so that it fits in the wall
        else if(project.isPoster() || project.isCanvas()){

            //For Poster and Canvas offsets are only if the value goes beyond the width or height, set it to wall width or height
            if(project.getXOffset() + project.getWidth() > project.getWallWidth()){
                // Moves the project left or up so it ends at the wall edge. A project larger than
                // the wall gets a negative offset, which the checks below reset to 0.
                float newXOffset = project.getWallWidth() - project.getWidth();
                project.setXOffset(newXOffset);
            }

            if(project.getYOffset() + project.getHeight() > project.getWallHeight()){
                float newYOffset = project.getWallHeight() - project.getHeight();
                project.setYOffset(newYOffset);
            }

            //Project should be positive so set to zero
            if(project.getXOffset() < 0){
                project.setXOffset(0f);
            }

            if(project.getYOffset() < 0){
                project.setYOffset(0f);
            }
        }
        //Set project to dirty if project values or wall values changes
        if(newProjValues || newWallValues) {
            // Only ever sets dirty; an unchanged size leaves the current flag as it is.
            project.setDirty(true);
        }
    }

    /**
     * ScenePlacing rotated
     * @return rotated or not
     */
    private boolean isScenePlacingRotated(){

        boolean sceneRotated = false;
        Placing scenePlacing = getScenePlacing();
        if (scenePlacing!=null) {
            float scenePlacingAngle = scenePlacing.getAngle();
            // Only exact 90 and 270 count as rotated; values such as -90 or 450 are treated as
            // upright.
            sceneRotated = (scenePlacingAngle == 90 || scenePlacingAngle == 270);
        }
        return sceneRotated;
    }

    /**
     *  Get the minimum scene height for positioning in the project based on proximity of scene and project aspect ratios
     *  Basically, this calculation is needed for recording ratio of scene/project height and width case by case
     * @return
     */
    public float minimumSceneHeight() {
        float projectWidth = this.getWidth();
        float projectHeight = this.getHeight();

        BaseContentModel scene = Project.getInstance().getScene();
        // isUserPhotoScene decides the cast. The scene must be a UserPhoto when it is true and a
        // Scene otherwise, and a null scene fails here.
        float sceneAspectRatio;
        if(isUserPhotoScene())
            sceneAspectRatio = ((UserPhoto)scene).getWidthToHeightRatio();
        else
            sceneAspectRatio = ((Scene)scene).getWidthToHeightRatio();

        // The project ratio includes the scene padding on both sides, so the scene is sized to
        // cover the trim area too, not just the visible project.
        float projectAspectRatio = Project.getInstance().getProjectAspectRatio();
        float scenePadding = Project.getInstance().getScenePadding();

        float minimumHeight;
        // minimumSceneHeight and minimumSceneWidth call each other in some branches. Each such
        // call lands in a branch of the other method that returns a plain project size plus
        // padding, so the branch conditions of both methods must stay in step or the pair will
        // recurse without end.
        if(!isScenePlacingRotated()) {
            //Most common case
            if (Math.abs(sceneAspectRatio - projectAspectRatio) < 0.005) {
                // Worked example, unrotated: a 1.5 ratio scene on a 48 x 24 poster meets a project
                // ratio of 48.5 / 24.5 ≈ 1.98. The narrower scene takes the last branch: width
                // 48.5, height 48.5 / 1.5 ≈ 32.33, so it overflows vertically.
                if (sceneAspectRatio >= 1) {
                    //Landscape orientation when aspect ratios are approximately equal
                    minimumHeight = projectHeight + scenePadding;
                } else {
                    //Portrait orientation when aspect ratios are approximately equal
                    minimumHeight = minimumSceneWidth() / Math.max(sceneAspectRatio, projectAspectRatio);
                }
            } else if (sceneAspectRatio > projectAspectRatio) {
                //Landscape orientation when aspect ratios are different and scene is wider than project
                minimumHeight = projectHeight + scenePadding;
            } else {
                //Portrait orientation when aspect ratios are different
                minimumHeight = minimumSceneWidth() / sceneAspectRatio;
            }
        }else{
            // At 90 or 270 degrees the scene's sides swap, so its ratio is inverted before
            // comparing, and the cases mirror those of minimumSceneWidth.
            sceneAspectRatio = 1/sceneAspectRatio;

            //Most common case
            if (Math.abs(sceneAspectRatio - projectAspectRatio) < 0.005) {
                if (sceneAspectRatio >= 1) {
                    //Landscape orientation when aspect ratios are approximately equal
                    sceneAspectRatio = Math.max(sceneAspectRatio, projectAspectRatio);
                    sceneAspectRatio = 1/sceneAspectRatio;
                    minimumHeight = minimumSceneWidth() / sceneAspectRatio;
                } else {
                    //Portrait orientation when aspect ratios are approximately equal
                    minimumHeight = projectWidth + scenePadding;
                }
            } else if (sceneAspectRatio > projectAspectRatio) {
                //Landscape orientation when aspect ratios are different and scene is wider than project
                sceneAspectRatio = 1/sceneAspectRatio;
                minimumHeight = minimumSceneWidth() / sceneAspectRatio;
            } else {
                //Portrait orientation when aspect ratios are different
                minimumHeight = projectWidth + scenePadding;
            }

        }
        return minimumHeight;
    }

    /**
     *  Get the minimum scene width for positioning in the project based on proximity of scene and project aspect ratios
     *  Basically, this calculation is needed for recording ratio of scene/project height and width case by case
     * @return
     */
    public float minimumSceneWidth() {
        float projectWidth = this.getWidth();
        float projectHeight = this.getHeight();

        BaseContentModel scene = Project.getInstance().getScene();
        float sceneAspectRatio;
        if(isUserPhotoScene())
            sceneAspectRatio = ((UserPhoto)scene).getWidthToHeightRatio();
        else
            sceneAspectRatio = ((Scene)scene).getWidthToHeightRatio();

        float projectAspectRatio = Project.getInstance().getProjectAspectRatio();
        float scenePadding = Project.getInstance().getScenePadding();

        float minimumWidth;
        // Mirrors minimumSceneHeight. Where the scene is the narrower shape it spans the full
        // padded width; otherwise its width follows from the height through the ratio.
        if (!isScenePlacingRotated()) {
            //Most common case
            if (Math.abs(sceneAspectRatio - projectAspectRatio) < 0.005) {
                if (sceneAspectRatio >= 1) {
                    //Landscape orientation when aspect ratios are approximately equal - in this case, the minimum width can be derived using the aspect ratio
                    float sceneUnscaledHeight = Math.max(sceneAspectRatio, projectAspectRatio);
                    minimumWidth = minimumSceneHeight() * sceneUnscaledHeight;
                } else {
                    //Portrait orientation when aspect ratios are approximately equal
                    minimumWidth = projectWidth + scenePadding;
                }
            } else if (sceneAspectRatio > projectAspectRatio) {
                //Landscape orientation when aspect ratios are different and scene is wider than project
                minimumWidth = minimumSceneHeight() * sceneAspectRatio;
            } else {
                //Portrait orientation when aspect ratios are different
                minimumWidth = projectWidth + scenePadding;
            }
        }else{
            sceneAspectRatio = 1/sceneAspectRatio;

            //Most common case
            if (Math.abs(sceneAspectRatio - projectAspectRatio) < 0.005) {
                if (sceneAspectRatio >= 1) {
                    //Landscape orientation when aspect ratios are approximately equal
                    minimumWidth =  projectHeight + scenePadding;
                } else {
                    //Portrait orientation when aspect ratios are approximately equal
                    sceneAspectRatio = Math.max(sceneAspectRatio, projectAspectRatio);
                    sceneAspectRatio = 1/sceneAspectRatio;
                    minimumWidth = minimumSceneHeight() * sceneAspectRatio;
                }
            } else if (sceneAspectRatio > projectAspectRatio) {
                //Landscape orientation when aspect ratios are different
                minimumWidth = projectHeight + scenePadding;
            } else {
                //Portrait orientation when aspect ratios are different and scene is taller than project
                sceneAspectRatio = 1/sceneAspectRatio;
                minimumWidth = minimumSceneHeight()/sceneAspectRatio;
            }

        }

        return minimumWidth;
    }

    public Placing centerScenePlacing(Placing placing){

        // A 48.5 wide placing on a 48 wide project gets an x offset of -0.25.
        float xOffSet = (Project.getInstance().getWidth() - placing.getWidth()) / 2;
        float yOffset = (Project.getInstance().getHeight() - placing.getHeight()) / 2;

        placing.setXOffset(xOffSet);
        placing.setYOffset(yOffset);

        return placing;
    }

    public boolean isScenePlacing(Placing placing){
        // indexOf relies on Placing equality. A scene placing counts only at index 0, and never in
        // a cutout project.
        return (getPlacings().indexOf(placing) == 0 && !isCutout() && (TextUtils.equals(placing.getPlaceableType(), "Scene") || TextUtils.equals(placing.getPlaceableType(), "UserPhoto")));
    }

    /**
     * This methods returns scene placing from Placings list. If scene placing is there it will get from first position of placings else it will return null.
     * @return scene placing or null
     */
    private Placing getScenePlacing(){

        if (!getPlacings().isEmpty()) {
            Placing placing = getPlacings().get(0);
            if (isScenePlacing(placing)) {
                return placing;
            }
        }
        return null;
    }

    public float getPreviousScale() {
        return mPreviousScale;
    }

    public void setPreviousScale(float mPreviousScale) {
        this.mPreviousScale = mPreviousScale;
    }

    public float getPreviousWidth() {
        return mPreviousWidth;
    }

    public void setPreviousWidth(float mPreviousWidth) {
        this.mPreviousWidth = mPreviousWidth;
    }

    public float getPreviousHeight() {
        return mPreviousHeight;
    }

    public void setPreviousHeight(float mPreviousHeight) {
        this.mPreviousHeight = mPreviousHeight;
    }

    /**
     * This is used to set scene offsets and zooming at desired position rather setting scene to default position.
     */
    public void applyScaleToSceneAndElement(){
        Project project = Project.getInstance();

        if(TextUtils.equals(project.getCategory(), "cutout")) {
            // With ratio 1 and zero offsets every element keeps its position and size: x becomes
            // (x - 0) × 1 + 0.
            scaleElementPlacings(1f, 0,0,0,0);
        } else {

            float projectWidth = project.getWidth(), projectHeight = project.getHeight();
            float sceneWidth, sceneHeight, sceneXOffset, sceneYOffset, previousSceneXOffset, previousSceneYOffset;
            float previousXCenterCoord, previousYCenterCoord, xCenterCoord, yCenterCoord;

            Placing scenePlacing = project.getScenePlacing();
            if (scenePlacing == null) {
                Constants.debugLog(TAG, "scenePlacing == null");
            } else {
                /*Ignore setting parameters for a dummy user photo scene*/
                if (isUserPhotoScene() && ((UserPhoto) Project.getInstance().getScene()).isDummyUserPhoto()) {
                    // A dummy user photo scene leaves the scene and the elements untouched.
                    return;
                }

                if(scenePlacing.isTiled()){
                    // Don't let the zoom get too big
                    float maximumScaleFactor = getMaximumScaleFactor();
                    // Tiled scenes keep their offsets; only a zoom above the current maximum is
                    // pulled back.
                    if(getCurrentSceneScaleFactor() > maximumScaleFactor){
                        scaleScene(maximumScaleFactor);
                    }
                } else {
                    //Records previous scene offset and dimension
                    float prevWidth = scenePlacing.getWidth();
                    float prevHeight = scenePlacing.getHeight();
                    previousSceneXOffset = scenePlacing.getXOffset();
                    previousSceneYOffset = scenePlacing.getYOffset();
                    //Records previous x,y coordinates for scene placing
                    previousXCenterCoord = (-1 * previousSceneXOffset) + getPreviousWidth()/2;
                    previousYCenterCoord = (-1 * previousSceneYOffset) + getPreviousHeight()/2;

                    /* To define numbers that will produce the target sceneArea*/
                    float minSceneWidth = minimumSceneWidth();
                    float minSceneHeight =  minimumSceneHeight();
                    sceneWidth = minSceneWidth * getPreviousScale();
                    sceneHeight = minSceneHeight * getPreviousScale();
                    float widthRatio = sceneWidth / prevWidth;
                    float heightRatio = sceneHeight / prevHeight;
                    // Taking the larger ratio keeps the scene covering the project on both axes
                    // when only one side of the project changed.
                    float ratio = Math.max(widthRatio, heightRatio);

                    // The centre is scaled with the scene, and the offsets are then chosen to put
                    // it at the new project centre: 25 × 1.2 = 30 against a 48 wide project gives
                    // an x offset of -(30 - 24) = -6.
                    xCenterCoord = previousXCenterCoord * ratio;
                    yCenterCoord = previousYCenterCoord * ratio;

                    sceneXOffset = -1 * (xCenterCoord - projectWidth / 2);
                    sceneYOffset = -1 * (yCenterCoord - projectHeight / 2);

                    /*This is to make the image does not go outside the boundaries of the project along an axis when only scaling along the orthogonal axis*/
                    if ((sceneWidth + sceneXOffset) < projectWidth){
                        // Pulls the scene back so its right and bottom edges still reach the
                        // project edge.
                        sceneXOffset = projectWidth - sceneWidth;
                    }
                    if ((sceneHeight + sceneYOffset) < projectHeight){
                        sceneYOffset = projectHeight - sceneHeight;
                    }
                    // Offsets are capped at 0 so no gap opens at the left or top. This runs after
                    // the right/bottom clamp and wins when the scene is smaller than the project.
                    if (sceneXOffset >= 0){
                        sceneXOffset = 0;
                    }
                    if (sceneYOffset >= 0){
                        sceneYOffset =0;
                    }

                    /*Applying Ratio to all elements Placing*/
                    scenePlacing.setXOffset(sceneXOffset);
                    scenePlacing.setYOffset(sceneYOffset);
                    scenePlacing.setWidth(sceneWidth);
                    scenePlacing.setHeight(sceneHeight);
                    Project.getInstance().updateScenePlacing(scenePlacing);

                    scaleElementPlacings(ratio,previousSceneXOffset,previousSceneYOffset,sceneXOffset,sceneYOffset);
                    // Only this untiled path records the current size as previous; the tiled and
                    // cutout paths keep the old previous size for the next call.
                    updatePreviousWidthHeight();
                }

            }
        }
    }

    /**
     * This method is used to apply scale to Element Placings.
     * @param ratio scale factor
     * @param previousSceneXOffset previous sceneXOffset
     * @param previousSceneYOffset previous sceneYOffset
     * @param sceneXOffset current sceneXOffset
     * @param sceneYOffset current sceneYOffset
     */
    private void scaleElementPlacings(float ratio, float previousSceneXOffset, float previousSceneYOffset, float sceneXOffset, float sceneYOffset) {

        float newWidth, newHeight, newXOffset, newYOffset;
        List<Placing> placings = Project.getInstance().getPlacings();
        for (Placing placing : placings) {

            // Only elements, text and user-photo elements follow the scene; the scene placing and
            // other types are left alone.
            if (TextUtils.equals(placing.getPlaceableType(), "Element") || TextUtils.equals(placing.getPlaceableType(), "Text") ||  TextUtils.equals(placing.getUserPhotoType(), "UserPhotoElement")) {

                newWidth = placing.getWidth() * ratio;
                newHeight = placing.getHeight() * ratio;
                // Offsets are taken relative to the old scene origin, scaled, then moved to the
                // new origin. For x 10, old scene x -5, ratio 1.2 and new scene x -6 this gives
                // (10 + 5) × 1.2 - 6 = 12.
                newXOffset = ((placing.getXOffset() - previousSceneXOffset) * ratio) + sceneXOffset;
                newYOffset = ((placing.getYOffset() - previousSceneYOffset) * ratio) + sceneYOffset;

                placing.setXOffset(newXOffset);
                placing.setYOffset(newYOffset);
                placing.setWidth(newWidth);
                placing.setHeight(newHeight);
                Project.getInstance().updatePlacing(placing);
            }
        }
    }


    /**
     * This is used to scale scene on pinch to zoom on project.
     * @param scaleFactor which scene should scale.
     */
    public void scaleScene(float scaleFactor) {

        Project project = Project.getInstance();
        // The factor is stored before any clamping below, so getPreviousScale reports the
        // requested factor even when the size is raised to the scale-1 size.
        project.setPreviousScale(scaleFactor);

        // A scene placing must be at index 0, because getScenePlacing returns null otherwise.
        float newXOffset = getScenePlacing().getXOffset();
        float newYOffset = getScenePlacing().getYOffset();
        float newwidth;
        float newheight;

        if(getScenePlacing().isTiled()){
            float oldwidth = project.minimumTiledSceneWidth();
            float oldheight = project.minimumTiledSceneHeight();

            newwidth = oldwidth * scaleFactor; // new image size
            newheight = oldheight * scaleFactor;

            /*Ensure scene offset doesn't exceed the size of a tile*/
            newXOffset = Math.min(-1 * project.getBufferSize(), newXOffset % newwidth); //new x offset within a range
            newYOffset = Math.min(-1 * project.getBufferSize(), newYOffset % newheight); //new y offset within a range
        } else {
            float oldwidth = project.minimumSceneWidth();
            float oldheight = project.minimumSceneHeight();

            newwidth = oldwidth * scaleFactor; // new image size
            newheight = oldheight * scaleFactor;

            /*To avoid 1.9999999 from being allowed return small gap between raw value and constrained value*/
            if(newwidth < oldwidth){
                newwidth = oldwidth;
            }

            if(newheight < oldheight){
                newheight = oldheight;
            }

            // Half the padding is added as slop. With a 48 inch project, 0.5 padding and a 60 inch
            // scene, xOffsetMin is 48.25 - 60 = -11.75.
            float projectWidthWithScenePadding = project.getWidth() + (project.getScenePadding()/2); // add half scene padding to provide for slop
            float projectHeightWithScenePadding = project.getHeight() + (project.getScenePadding()/2); // add half scene padding to provide for slop

            // make both xOffset and yOffset within a range
            float xOffsetMin = projectWidthWithScenePadding - newwidth;
            float yOffsetMin = projectHeightWithScenePadding - newheight;

            // Only the lower bound is enforced here; positive offsets are not clamped in this
            // path.
            if (newXOffset < xOffsetMin){
                newXOffset = xOffsetMin;
            }

            if (newYOffset < yOffsetMin){
                newYOffset = yOffsetMin;
            }
        }

        RectF placingRect = new RectF(newXOffset, newYOffset, newXOffset + newwidth, newYOffset + newheight);
        getScenePlacing().setPlacingDimensions(placingRect);
    }


    /**
     * getMaximumScaleFactor tells the maximum scale factor to constrain scaling based on project dimensions and other constraints
     * @return
     */
    public float getMaximumScaleFactor(){
        if(getScenePlacing().isTiled()){
            //Make sure the scene tile is not scaled too much to the point that quality suffers
            //Also, make sure the tile size doesn't get too big even for large projects, i.e. 48" x 72" projects
            float minimumTiledSceneWidth = minimumTiledSceneWidth();
            float minimumTiledSceneHeight = minimumTiledSceneHeight();
            // A 0 size means the image dimensions are not known yet; returning 1 avoids dividing
            // by zero.
            if( minimumTiledSceneWidth == 0 || minimumTiledSceneHeight == 0){
                return 1.0f;
            } else {
                //Scale factor should avoid project dimension losses
                float bufferSize = getBufferSize();
                // Worked example: a 15 x 10 tile on a 48 x 24 project with the 2.125 buffer gives
                // max(50.125 / 15, 26.125 / 10) ≈ 3.34. The tile cap is 100 / 15 ≈ 6.67, so 3.34
                // is returned.
                float maxScaleFactorBasedOnProjectSize = Math.max((getWidth() + bufferSize) / minimumTiledSceneWidth, (getHeight() + bufferSize) / minimumTiledSceneHeight);

                //Scale factor should not let the tile be larger than current maximum tile size
                float maxScaleSizeBasedOnTileWidth = MAXIMUM_TILE_SIZE / Math.max(minimumTiledSceneWidth, minimumTiledSceneHeight);

                //Find the smallest of the two
                return Math.min(maxScaleFactorBasedOnProjectSize,  maxScaleSizeBasedOnTileWidth);
            }
        } else {
            // Untiled scenes zoom to at most 1.5 times their minimum size.
            return MAXIMUM_SCENE_SCALE;
        }
    }

    /**
     * Project is pro design and close design.
     * @return
     */
    public boolean isClosed() {
        return (TextUtils.equals(getState(), "pro_design") && TextUtils.equals(getProDesignState(), "closed"));
    }

    /**
     * Check for element placing is available or not.
     * @return status of element
     */
    public boolean containsElementPlacings() {

        boolean containsElements = false;
        for(Placing placing : getUnDeletedPlacings()) {
            if (TextUtils.equals(placing.getPlaceableType(), "Element") || TextUtils.equals(placing.getPlaceableType(), "Text") || TextUtils.equals(placing.getPlaceableType(), "Fotolia_Search_Element") || TextUtils.equals(placing.getUserPhotoType(), "UserPhotoElement")) {
                containsElements = true;
                break;
            }
        }
        return containsElements;
    }

    /**
     * Set placing Values
     * return Placing object.
     */
    public Placing createPlacing(String placeableType, Integer placeableId, float width, float height, String containerType, Integer containerId, float x, float y, Integer zIndex ){

        Placing placing = new Placing();
        placing.setPlaceableType(placeableType);
        placing.setWidth(width);
        placing.setHeight(height);
        placing.setXOffset(x);
        placing.setYOffset(y);
        placing.setAngle(0f);
        placing.setContainerType(containerType);
        placing.setZIndex(zIndex);
        // Null ids are left at the Placing defaults instead of being set.
        if(containerId != null) {
            placing.setContainerId(containerId);
        }
        if(placeableId != null) {
            placing.setPlaceableId(placeableId);
        }
        return placing;
    }


    /**
     * Set mDirty for unsaved project change
     * @param status
     */
    public void setDirty(Boolean status){
        mDirty = status;
        // Observers are notified on every call, even when the value does not change.
        NotificationManager.getInstance().notifyObservers("dirty_check_update", null);
    }
    /**
     * Get mDirty for unsaved project change
     * @return mDirty
     */
    public Boolean isDirty(){
        return mDirty;
    }

    /**
     * This method will update previous height and width of project.
     * It allows to track the changes on project height and width to adjust scene placing when it scales
     */
    private void updatePreviousWidthHeight(){
        mProject.setPreviousWidth(mProject.getWidth());
        mProject.setPreviousHeight(mProject.getHeight());
    }

    /*Sets tile dimensions from the project size for a constrained canvas*/
    public void setConstrainedCanvasDimen() {
        Project project = Project.getInstance();
        if (project.isCanvas() && TextUtils.equals(project.getCanvasTileType(), "constrained")) {
            // A 90 x 60 project with 3 columns and 2 rows gets 30 x 30 tiles.
            float canvasTileWidth = project.getWidth() / project.getCanvasColumnsCount();
            float canvasTileHeight = project.getHeight() / project.getCanvasRowsCount();
            project.setCanvasTileWidth(canvasTileWidth);
            project.setCanvasTileHeight(canvasTileHeight);
        }
    }

    public boolean hasPixelationWarning() {
        BaseContentModel scene = getScene();
        float printableImageHeight = 0;
        float printableImageWidth = 0;

        if (scene instanceof Pixelable){
            Pixelable baseContent = (Pixelable)scene;
            printableImageHeight = baseContent.getPrintableImageHeight();
            printableImageWidth = baseContent.getPrintableImageWidth();
        }

        // True only when the scene has positive printable pixel sizes, the store enables the
        // warning, and the current DPI is at or below the limit for the viewing distance.
        return !(printableImageHeight <= 0 || printableImageWidth <= 0 || !Store.getInstance().isWarnOnBackgroungScale() || !(currentDpi() <= dpiWarningLimitForMinimiumViewingDistance()));


    }

    public float currentDpi() {
        float pixelsPerInch = 0;
        BaseContentModel scene = getScene();
        if (scene instanceof Pixelable){
            Pixelable baseContent = (Pixelable) scene;
            Placing scenePlacing = getScenePlacing();
            // The lower of vertical and horizontal pixels per inch decides; 4000 upscaled pixels
            // over a 40 inch height give 100. A Pixelable scene needs a scene placing at index 0.
            pixelsPerInch = Math.min(baseContent.upscaledPrintableImageHeight() / scenePlacing.getHeight(), baseContent.upscaledPrintableImageWidth() / scenePlacing.getWidth());

        }

        Constants.debugLog("PIXEL", "currentDpi " + pixelsPerInch);

        return pixelsPerInch;
    }

    /*DPI limit below which a pixelation warning applies for the target viewing distance*/
    private double dpiWarningLimitForMinimiumViewingDistance() {
        // A viewing distance of 100 gives a limit of 51.57 DPI. A distance of 0 makes the limit
        // infinite, so every positive DPI warns.
        return 5157.0 / mTargetViewingDistance;
    }

    public double getMinimumViewingDistance() {

        BaseContentModel scene = getScene();

        double minimumViewingDistance = 0;
        // Returns 0 when the scene is not pixelable or has no upscaled height.
        if (scene instanceof Pixelable && ((Pixelable) scene).upscaledPrintableImageHeight() > 0) {
            // The inverse of the DPI limit plus 1.0; 100 DPI gives 52.57.
            minimumViewingDistance = 5157.0 / currentDpi() + 1.0;
        }

        return minimumViewingDistance;
    }

    /**
     * Gather pixel dimensions that define the most we could upscale in order to achieve a good pixel result.
     * @return map with "width_pixel" and "height_pixel", or null if the scene is not pixelable.
     */
    public Map<String, Double> validImageDimensionInPixels() {
        BaseContentModel scene = getScene();

        if(scene instanceof  Pixelable) {
            Pixelable baseContent = (Pixelable) scene;

            float upscaleFactor = baseContent.upscaledFactor();
            // This holds the DPI limit, not a distance. Inches times it give the pixels needed: 40
            // × 51.57 rounds up to 2063.
            double minimiumViewingDistance = dpiWarningLimitForMinimiumViewingDistance();
            Placing scenePlacing = getScenePlacing();


            HashMap<String,Double> dimensionInPixels = new HashMap<>();
            double height = Math.ceil(scenePlacing.getHeight() * minimiumViewingDistance);
            double width = Math.ceil(scenePlacing.getWidth() * minimiumViewingDistance);

            float upscaledMaxOriginDimen = Diego.getInstance().getUpscaleMaxPixelDimension();
            // When both sizes fit under the upscale maximum, they are divided by the upscale
            // factor to give the source pixels needed before upscaling.
            if(width <= upscaledMaxOriginDimen && height <= upscaledMaxOriginDimen) {
                width = Math.ceil(width / upscaleFactor);
                height = Math.ceil(height / upscaleFactor);
            }

            dimensionInPixels.put("width_pixel", width);
            dimensionInPixels.put("height_pixel", height);
            return dimensionInPixels;
        }

        return null;
    }

    public void resizeProjectForSinglePanelCanvas() {
        // Only single-panel canvases are corrected; both counts must be set.
        if(!mProject.isTiledCanvas()) {
            float currentWidth = mProject.getWidth();
            float currentHeight = mProject.getHeight();

            // Every test below uses the original size, so a later rule can override an earlier
            // one. A width of 200 on a portrait project is first set to 125 and then to 50.
            boolean isPortrait = (currentHeight / currentWidth) > 1;
            float correctedWidth = currentWidth;
            float correctedHeight = currentHeight;
            boolean correctionMade = false;

            /*For min and max value*/
            if (currentWidth > 0 && currentHeight > 0) {

                if (currentWidth < 5.0f) {
                    correctedWidth = 5.0f;
                    correctionMade = true;
                }

                if (currentHeight < 5.0f) {
                    correctedHeight = 5.0f;
                    correctionMade = true;
                }

                if (currentWidth > 125.0f) {
                    correctedWidth = 125.0f;
                    correctionMade = true;
                }

                /*50 check for poster canvas and wallpaper*/
                if (currentHeight != 50.0f) {
                    // A height of exactly 50 skips these limits. Landscape projects are held to a
                    // height of 50, portrait ones to a width of 50 and a height of 1176.
                    if (isPortrait) {
                        if (currentHeight > 1176.0f) {
                            correctedHeight = 1176.0f;
                            correctionMade = true;
                        }
                        if (currentWidth > 50.0f) {
                            correctedWidth = 50.0f;
                            correctionMade = true;
                        }
                    } else {
                        if (currentHeight > 50.0f) {
                            correctedHeight = 50.0f;
                            correctionMade = true;
                        }
                    }
                }

                if (correctionMade) {
                    // setWidth and setHeight also record the old size as previous size.
                    mProject.setWidth(correctedWidth);
                    mProject.setHeight(correctedHeight);
                }
            }
        }
    }

    public float minimumTiledSceneWidth() {
        return minimumTileSizeForPlaceable(getScenePlacing().getPlaceable()).width;
    }

    public float minimumTiledSceneHeight() {
        return minimumTileSizeForPlaceable(getScenePlacing().getPlaceable()).height;
    }

    /*Tiling Mode Functions*/

    /**
     * initializeScenePlacingForTiledMode initializes x, y, width and height of the scene placing based on the size
     * of the tile and marks the placing as tiled.
     * @return Placing placing
     */
    private Placing initializeScenePlacingForTiledMode(Placing placing) {
        //Find minimum tile size for this project
        Size minimumSize = minimumTileSizeForPlaceable(placing.getPlaceable());

        // An empty size leaves the placing as it was, including its untiled state.
        if(minimumSize.isEmpty()){
            //return doesn't change placing attribute
        } else {
            //Because of rotation, absolutely don't rely on the scale of the placing to know if it is scaled.
            placing.setWidth(minimumSize.width);
            placing.setHeight(minimumSize.height);
            // Starting the tile at minus border plus trim, -2.125, puts the pattern under the
            // border and trim area.
            placing.setXOffset(-1 * (BORDER_BUFFER_SIZE + TRIM_BUFFER_SIZE));
            placing.setYOffset(-1 * (BORDER_BUFFER_SIZE + TRIM_BUFFER_SIZE));
            placing.setTiled(true);
        }

        return placing;
    }

    /**
     * This method is used to initialize ScenePlacing to untiled or center mode.
     * It sets width and height and centers the placing in the canvas.
     * @return placing it returns modified scene placing in untiled or center mode
     */
    private Placing initializeScenePlacingForUntiledMode(Placing placing){
        //Remove Tiling Mode
        placing.setTiled(false);
        //Always set to default scale
        placing.setWidth(minimumSceneWidth());
        // Uses the scale-1 minimum sizes for the placing's current angle, then centres it.
        placing.setHeight(minimumSceneHeight());
        //Center Scene
        centerScenePlacing(placing);

        return placing;
    }

    /**
     * To get minimum ScenePlacing tile size.
     * @param placeable
     * @return
     */
    private Size minimumTileSizeForPlaceable(BaseContentModel placeable) {

        float placeableWidth = 0, placeableHeight = 0;
        if (placeable instanceof Scene) {
            // Scene sizes come from the image pixel dimensions, truncated to whole numbers; only
            // their ratio is used.
            placeableWidth = ((Scene) placeable).getImageWidth().intValue();
            placeableHeight = ((Scene) placeable).getImageHeight().intValue();
        } else if (placeable instanceof Placeable) {
            placeableWidth = placeable.getWidth();
            placeableHeight = placeable.getHeight();
        }
        Size size;
        // A zero side gives an empty Size, which callers treat as no tile size yet.
        if (placeableWidth != 0 && placeableHeight != 0) {
            //For checking placeable and return min tile size
            float widthToHeightRatio = placeableWidth / placeableHeight;

            float tileWidth, tileHeight;

            if (placeableWidth >= placeableHeight) {
                // The shorter side is always 10: a 3000 x 2000 image gives a 15 x 10 tile, and
                // 2000 x 3000 gives 10 x 15.
                tileWidth = widthToHeightRatio * 10f;
                tileHeight = 10f;
                size = new Size(tileWidth, tileHeight);
            } else {
                tileWidth = 10f;
                tileHeight = 10f / widthToHeightRatio;
                size = new Size(tileWidth, tileHeight);
            }
        } else {
            //If placeable is Scene, it will not have any image width and height. Thus after downloading, we can get its dimensions.
            size = new Size(0,0);
        }
        return size;
    }

    /**
     * Set the scene placing to either tiled or untiled mode.
     *
     * Also, remove rotation and locked attributes because these are not relevant in the PhotoStudio (tiled mode)
     */
    public void toggleScenePlacingMode(){
        Placing scenePlacing = getScenePlacing();
        // Requires a scene placing at index 0.
        if(scenePlacing.isTiled()){
            initializeScenePlacingForUntiledMode(scenePlacing);
        } else {
            initializeScenePlacingForTiledMode(scenePlacing);
        }
        //angle, scale could have been accumulated and they don't apply to either mode
        scenePlacing.setAngle(0f);
        scenePlacing.setFlipX(false);
        scenePlacing.setLocked(false);
    }

    /**
     * ShouldTileScenePlacing model currently is either Scene or Placeable.
     * Any can have tiled field but either can be true or false entity
     * @return tile is true or false.
     */
    public boolean shouldTileScenePlacing(Placing placing){
        BaseContentModel model = placing.getPlaceable();
        if(model instanceof Scene){
            return ((Scene) model).isTile();
        } else if(model instanceof Placeable) {
            return ((Placeable) model).isTile();
        } else {
            return false;
        }
    }

    /**
     * Initializes the scene placing in tiled mode if its placeable is tiled, otherwise in untiled mode.
     */
    public Placing initScenePlacingTiledMode(Placing placing) {
            return shouldTileScenePlacing(placing) ? initializeScenePlacingForTiledMode(placing) : initializeScenePlacingForUntiledMode(placing);
    }

    /**
     * To get curent Scene scale factor.
     * @return
     */
    public float getCurrentSceneScaleFactor(){
        Project project = Project.getInstance();
        Placing scenePlacing = getScenePlacing();
        float scaleFactor = 1;
        if (scenePlacing != null) {
            if(scenePlacing.isTiled()) {
                // Height over the scale-1 height: a 48.5 tall placing over a 32.33 minimum gives
                // 1.5. Without a scene placing the factor is 1.
                scaleFactor = scenePlacing.getHeight() / project.minimumTiledSceneHeight();
            } else {
                scaleFactor = scenePlacing.getHeight() / project.minimumSceneHeight();
            }
        }
        return scaleFactor;
    }

    /**
     * Provides the wall's color for exported image
     * MUST call this method instead of directly getting color from Store or Project
     * @return
     */
    public String getWallColor() {
        Wall wall = mProject.getWall();
        // The store default is used when there is no wall or the wall has no color.
        return (wall != null && wall.getColor() != null)? wall.getColor() : Store.getInstance().getDefaultWallColor();
    }

    /**
     * This method is used to get instance of placing from placings array
     * @param placeableId
     * @return Null or Placing
     */
    public Placing getProjectPlacingByPlaceableId(Integer placeableId){
        // Only undeleted placings in sorted order are searched. The first match wins, and a null
        // argument never matches.
        List<Placing> placingList = Project.getInstance().getUnDeletedPlacings();

        for(Placing placing : placingList){
            if(placing.getPlaceableId() == null){
                continue;
            }else if(placing.getPlaceableId().equals(placeableId)){
               return placing;
            }
        }
        return null;
    }

    /**
     * THis method is used to check true or false for constrained canvas.
     * @return boolean
     */
    public boolean isConstrainedCanvas(){

        return TextUtils.equals(Project.getInstance().getCanvasTileType(), "constrained");
    }

    public Boolean getHasPixelationWarning() {
        return mHasPixelationWarning;
    }

    public void setHasPixelationWarning(Boolean hasPixelationWarning) {
        mHasPixelationWarning = hasPixelationWarning;
    }


    /*Canvas Tiled Mode*/

    /**
     * This method is used to get hex color value of canvas frame.
     * @return String it returns color from hex value it it is present otherwise null.
     */
    public String getCanvasFrameColor() {
        return mCanvasFrameColor;
    }

    /**
     * This method is used to set hex color value of canvas frame.
     * @param canvasFrameColor color of canvas frame which is in hex value
     */
    public void setCanvasFrameColor(String canvasFrameColor) {
        mCanvasFrameColor = canvasFrameColor;
    }

    /**
     * This method is used to fetch canvas frame type
     * @return String
     */
    public String getCanvasFrameType() {
        return mCanvasFrameType;
    }

    /**
     * This method is used to set canvas frame type.
     * @param canvasFrameType String
     */
    public void setCanvasFrameType(String canvasFrameType) {
        mCanvasFrameType = canvasFrameType;
    }

    /**
     * This method is used to get materialId which is required to fetch feed back calculation using tiled canvas.
     * @return materialId integer. By default it is set to -1.
     */
    public int getMaterialId() {
        return mMaterialId;
    }

    /**
     * This method is used to set material id of canvas frame, which is required to fetch feed back calculation using tiled canvas.
     * @param materialId integer
     */
    public void setMaterialId(int materialId) {
        mMaterialId = materialId;
    }

    /**
     * This method is used to set preferences values for project which is required for feed back.
     * Here preferences are followings:
     * 1. Viewing Distance for poster / canvas.
     * 2. Canvas frame color which is in hex format.
     * 3. Canvas Frame type which is required for fetching feed back.
     * 4. Canvas Tile Type which is required for justifying constrained or static canvas.
     * 5. Default Wall Color for Canvas, Cutout and Wallpaper product.
     * @param preferences object that contains preferences details.
     */
    public void setProjectSettings(Preferences preferences) {
        /* Setting viewing distance */
        setTargetViewingDistance(preferences.getDefaultViewingDistance());

        /* Setting frame color */
        setCanvasFrameColor(preferences.getCanvasFrameColor());

        /* Setting frame type */
        setCanvasFrameType(preferences.getCanvasFrameType());

        /* Setting constraint tile type */
        setCanvasTileType(preferences.getCanvasTileType());

        /* Setting default wall colors */
        getWall().setColor(preferences.getDefaultWallColor());
    }

    public void setCanvasFrameDetails(Preferences preferences) {
        setCanvasFrameColor(preferences.getCanvasFrameColor());
        setCanvasFrameType(preferences.getCanvasFrameType());
    }

    /**
     * This method requests the Fotolia price and stores it on the user photo.
     * @param fotoliaMediaId
     */
    public void fetchFotoliaPrice(final UserPhoto userPhoto, String fotoliaMediaId) {

        // BLOCK_UI is raised for the request and lowered in both callbacks before the reply is
        // parsed.
        Constants.BLOCK_UI = true;
        int storeId = Store.getInstance().getId();
        String url = "https://designer.muralstudio.example/fotolia_media_cost?media_id="+fotoliaMediaId+"&store_id="+storeId;
        RequestHandler.getInstance().sendRequest(Request.Method.GET, url, new RequestHandler.RequestCompletedCallback() {

            @Override
            public void onSuccess(String response) {
                Log.d(TAG, " Fotolia Price " + response.toString());
                Constants.BLOCK_UI = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");

                    if (!TextUtils.isEmpty(result) && result.equals("SUCCESS")) {
                        JSONObject priceObj = (JSONObject) jsonObject.get("price");
                        String value = priceObj.getString("value");
                        String currency = priceObj.getString("currency");

                        /*Fetching Additional Base Price*/
                        float baseFotoliaPrice = Store.getInstance().getmBasePriceFotoliaImage();
                        // A subscription price replaces the media price; the store's base price is
                        // added in both cases.
                        String fotoliPurchaseType;
                        float itemPrice;
                        /*Based on Subscription*/
                        if (isSubscribedFotolia()) {
                            /*Fetching subscription price*/
                            itemPrice = (Store.getInstance().getFotoliaSubscriptionPrice() + baseFotoliaPrice);
                            fotoliPurchaseType = Constants.FOTOLIA_TYPE_SUBSCRIPTION;
                        } else {
                            /*One time payment*/
                            itemPrice = Float.valueOf(value) + baseFotoliaPrice;
                            fotoliPurchaseType = Constants.FOTOLIA_TYPE_CREDIT;
                        }

                        userPhoto.setCostValue(itemPrice);
                        userPhoto.setCostCurrencyForSymbol(currency);
                        userPhoto.setFotoliaPurchaseType(fotoliPurchaseType);

                        Log.d(TAG, "Value "+value+"Currency "+currency);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Log.d(TAG, error.toString());
                Constants.BLOCK_UI = false;
            }
        });

    }

    /**
     * This will give whether user is subscribed fotolia or not.
     * @return
     */
    private boolean isSubscribedFotolia() {
        Diego diego = Diego.getInstance();
        // Counts as subscribed only with a subscription and no credits left. With credits the
        // one-time media price is charged.
        return diego.isHasFotoliaSubsrciption() && diego.getFotoliaCreditsCount() == 0;
    }

    /* Fetching Pattern Url Product */

    private void fetchPatternPrice(final UserPhoto userPhoto) {
        // BLOCK_UI is raised for the request and lowered in both callbacks, before parsing.
        Constants.BLOCK_UI = true;
        int storeId = Store.getInstance().getId();
        String url = "https://designer.muralstudio.example/pattern_design_api/media_cost?store_id="+storeId;

        RequestHandler.getInstance().sendRequest(Request.Method.GET, url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                Constants.BLOCK_UI = false;
                Log.d(TAG, " Patter Price " + response.toString());

                // The cache is created before parsing. Even a non-success reply or a parse error
                // leaves it non-null and empty, so setScene will not request again; a network
                // failure leaves it null.
                mPatterPrice = new HashMap<String, String>();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    /*Returns when project is not there for pattern*/
                    if (TextUtils.isEmpty(result) || !result.equals("SUCCESS")) {
                        return;
                    }

                    JSONObject priceObj = (JSONObject) jsonObject.get("price");
                    String projectCurrency = priceObj.getString("currency");
                    JSONObject costOfProducts = (JSONObject) priceObj.get("cost_of_products");
                    String result_products = costOfProducts.getString("result");

                    if (!TextUtils.isEmpty(result_products) && result_products.equals("SUCCESS")) {
                        JSONObject pricesObj = (JSONObject) costOfProducts.get("prices");
                        // Prices are keyed by the category name from getProjectType.
                        String projectType = getProjectType();
                        JSONObject projectObj = (JSONObject) pricesObj.get(projectType);

                        String amount = projectObj.getString("amount");
                        String currency = projectObj.getString("currency");
                        String symbol = projectObj.getString("symbol");

                        // A EUR or USD price is used directly. Otherwise the EUR entry of
                        // otherCurrencies is preferred, then USD, and with neither no cost is set.
                        if (currency.equals("EUR") || currency.equals("USD")) {
                            userPhoto.setCostCurrencyForSymbol(symbol);
                            userPhoto.setCostValue(Float.valueOf(amount));
                            mPatterPrice.put(symbol, amount);
                        } else {

                            JSONObject otherCurObj = (JSONObject) projectObj.get("otherCurrencies");
                            JSONObject euroOrDollarObj = null;

                            String otherAmount;
                            String otherSymbol;

                            if (otherCurObj.has("EUR")) {
                                euroOrDollarObj = (JSONObject) otherCurObj.get("EUR");
                            } else if (otherCurObj.has("USD")) {
                                euroOrDollarObj = (JSONObject) otherCurObj.get("USD");
                            }

                            if (euroOrDollarObj != null) {
                                otherAmount = euroOrDollarObj.getString("amount");
                                euroOrDollarObj.getString("currency");
                                otherSymbol = euroOrDollarObj.getString("symbol");

                                userPhoto.setCostCurrencyForSymbol(otherSymbol);
                                userPhoto.setCostValue(Float.valueOf(otherAmount));
                                mPatterPrice.put(otherSymbol, otherAmount);
                            }
                        }
                        Log.d(TAG, "projectCurrency  " + projectCurrency + " amount " + amount + "currency " + currency + "symbol " + symbol + "otherCurrencyAmount ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Log.d(TAG, error.toString());
                Constants.BLOCK_UI = false;
            }
        });
    }

    /**
     * Get Current Project Type
     *
     * @return String
     */
    private String getProjectType() {
        String projectType = null;
        // Null for cutouts and any other category.
        if (Project.getInstance().isPoster()) {
            projectType = "poster";
        } else if (Project.getInstance().isCanvas()) {
            projectType = "canvas";
        } else if (Project.getInstance().isWallpaper()) {
            projectType = "wallpaper";
        }

        return projectType;
    }

    /**
     * Get current currency of store
     * @return
     */
    public static String getCurrencySymbol() {
        String currency;
        String storeCurrency = Store.getInstance().getMsrpCurrency();
        // A string switch needs a non-null store currency; unknown codes are returned as they are.
        switch (storeCurrency){

            case "USD":
                currency = "$";
                break;

            case "INR":
                currency = "Rs";
                break;

            case "EUR":
                currency = "\u20AC";
                break;

            case "GBP":
                currency = "\u00A3";
                break;

            default :
                currency = storeCurrency;
                break;

        }
        return currency;
    }

    /**
     * Get the size and area using the metric system
     * @param context involved
     * @return metric dimension of the project
     */
    public String getPlacingValueForMetric(Context context, Placing placing){

        String width = getInchesToMeterCentimeterFraction(context, placing.getWidth());
        String height = getInchesToMeterCentimeterFraction(context, placing.getHeight());
        String stringBasedOnunitSystem = width + " x " + height;
        float totalMeterFootage = MathUtility.convertSqaureFootToMeterSqaure(placing.getSquareFootage());
        String areaString = MathUtility.getFormattedDecimalPlaces(totalMeterFootage).toString() + " " +
                context.getString(R.string.square_meter_short);
        return stringBasedOnunitSystem + " (" + areaString + ")";
    }

    /**
     * Get the size and area using the imperial system
     * @param context involved
     * @return imperial dimension of the project
     */
    public String getPlacingValueForImperial(Context context, Placing placing){

        String height = getInchesToFeetInchesFraction(context, placing.getHeight());
        String width = getInchesToFeetInchesFraction(context, placing.getWidth());

        String stringBasedOnunitSystem = width + " x " + height;
        String totalAreaString = MathUtility.getFormattedDecimalPlaces(placing.getSquareFootage()).toString() + " " +
                context.getString(R.string.square_feet_short);

        return stringBasedOnunitSystem + "(" + totalAreaString + ")";
    }

    /**
     * Provides dimension of inches and imperial in feet / inches format
     * eg. 3ft 2 1/16in
     * @param context
     * @param width
     * @return
     */
    private String getInchesToFeetInchesFraction(Context context, Float width) {
        int wholeFeet = (int) Math.floor(width / 12);
        int wholeInches = (int) Math.floor(width - (wholeFeet * 12));

        float decPartInches = width - (wholeFeet * 12) - wholeInches;
        // Rounds to the nearest sixteenth: 38.0625 gives 3 feet, 2 inches and 1 sixteenth. The
        // fraction is reduced by the gcd, so 8 sixteenths shows as 1/2.
        int sixteenths = Math.round(16 * (decPartInches));
        int gcd = MathUtility.findGcd(sixteenths,16);

        /*If the fraction is a whole inch we add it to whole inches*/
        if ( (sixteenths/gcd) == (16/gcd) ) {
            // A fraction that rounds up to 16/16 becomes one more whole inch.
            wholeInches++;
            sixteenths = 0;
        }

        String lengthString = "";
        if (wholeFeet > 0){
            lengthString = "" + wholeFeet + context.getString(R.string.feet_shortform);
        }

        if (wholeInches > 0){
            lengthString += " " + wholeInches;
        }

        if (sixteenths > 0){
            lengthString += " " + (sixteenths/gcd) + "/" +(16/gcd);
        }

        if (wholeInches > 0 || sixteenths > 0){
            lengthString += context.getString(R.string.inch_shortform);
        }

        return lengthString;
    }

    /**
     * Provides the length in centimeters
     * @param width
     * @return
     */
    public String getInchesToMeterCentimeterFraction(Context context, Float width){

        // 2.54 cm per inch, so 40 inches gives 101.6.
        float centimeter = width * 2.54f;
        String wholeCentim = MathUtility.getFormattedFloat(centimeter);

        return wholeCentim + " " + context.getString(R.string.cm_shortform);
    }


    /**
     * Check for only element placings.
     * @return Actual on-screen placings
     */
    public boolean isThereAnyElement(){

        List<Placing> placings = Project.getInstance().getUnDeletedPlacings();
        boolean isThereElement = false;
        for(Placing placing : placings){
            // UserPhoto counts here, so a user-photo scene also makes this true.
            if (placing.getPlaceableType().equalsIgnoreCase("Element") || placing.getPlaceableType().equalsIgnoreCase("UserPhoto")) {
                isThereElement = true;
                break;
            }
        }
        return isThereElement;
    }

    public interface Pixelable {
        /**
         * Upscaled sizes are divided by the scene placing's inches to get DPI; printable sizes of
         * 0 mean no pixelation warning.
         */
        public float upscaledPrintableImageWidth();
        public float upscaledPrintableImageHeight();
        public float upscaledFactor();

        public float getPrintableImageWidth();
        public float getPrintableImageHeight();

    }
}
