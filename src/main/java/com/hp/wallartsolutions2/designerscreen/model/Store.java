/*
 * Holds the store-wide configuration parsed from a JSON response, with each annotated field bound
 * to its key by Gson, and keeps one shared instance in a static field. getInstance returns that
 * instance, creating an empty one on first use or after cleanUp. initWithResponse parses the
 * response into a new object and installs it as the shared instance, leaving the object it was
 * called on unchanged. setProjectSettings then overwrites feature flags, canvas values and lists
 * on the instance it is called on with values from a Preferences object, so callers should apply
 * it to the shared instance obtained after parsing. The remaining members are getters and setters
 * over these values.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Store extends BaseModel {

    private static final String TAG = Store.class.getSimpleName();
    @SerializedName("name")
    private String name = null;
    @SerializedName("internal_name")
    private String internalName;
    @SerializedName("title")
    private String title;
    @SerializedName("content_hosting_site")
    private String contentHostingSite;
    @SerializedName("customer_support_description")
    private String customerSupportDescription;
    @SerializedName("home_url")
    private String homeUrl;
    @SerializedName("msrp_base")
    private String msrpBase;
    @SerializedName("msrp_currency")
    private String msrpCurrency;
    @SerializedName("sample_type")
    private String sampleType;
    @SerializedName("generic_sample_url")
    private String genericSampleUrl;
    @SerializedName("your_price_currency")
    private String yourPriceCurrency;
    @SerializedName("e_commerce_services_url")
    private String eCommerceServicesUrl;
    @SerializedName("default_language")
    private String defaultLanguage;
    @SerializedName("icon_url")
    private String mIconUrl;
    /**
     * Bound to default_wall_color but overwritten by setProjectSettings, so after that call the
     * Preferences value wins over the parsed one; the same holds for warn_on_background_scale,
     * supports_user_photo_upload and the canvas tile width and height.
     */
    @SerializedName("default_wall_color")
    private String mDefaultWallColor;
    @SerializedName("cache_timestamp")
    private String mCacheTimestamp;
    /**
     * Has only a getter, so this flag, like show_price, vat, both conversion units, the two
     * fotolia prices and allow_sharing_fotolia_credentials, changes only when a response is
     * parsed.
     */
    @SerializedName("e_commerce_site_deleted")
    private boolean mECommerceSiteDeleted;
    @SerializedName("show_price")
    private boolean mShowPrice;
    @SerializedName("supports_user_photo_upload")
    private boolean mSupportUserPhotoUpload;
    @SerializedName("length_unit_system")
    private String mLengthUnitsystem;
    @SerializedName("warn_on_background_scale")
    private boolean warnOnBackgroungScale;
    @SerializedName("show_placeables_name")
    private boolean mShowPlaceableName;
    /**
     * These six flags carry no SerializedName, so any JSON key they bind to depends on how
     * JsonParser configures naming; setProjectSettings overwrites all six from Preferences.
     */
    private boolean mSupportsPatternDesign;
    private boolean mSupportsInstagram;
    private boolean mSupportsDropbox;
    private boolean mSupportsFotolia;
    private boolean mSupportsDesignerSettings;
    private boolean mHideWallColorSettings;
    @SerializedName("print_dpi")
    private float mPrintDpi;
    /**
     * Unannotated like the flags above; setProjectSettings sets it from Preferences, and it stays
     * 0 until then unless parsing fills it.
     */
    private float mDefaultPricePerSqft;
    @SerializedName("viewing_distance_for_print_dpi")
    private float mViewingDistanceForPrintDpi;
    @SerializedName("minimum_viewing_distance")
    private float mMinimumViewingDistance;
    @SerializedName("allow_sharing_pattern_design_credentials")
    private boolean mAllowSharingPatternDesignCredentials;
    /**
     * Starts as an empty list, which Gson keeps when a response lacks canvas_size because it
     * builds objects through the no-argument constructor; setProjectSettings replaces it only with
     * a non-empty list.
     */
    @SerializedName("canvas_size")
    private volatile List<CanvasSize> mCanvasSize = new ArrayList<>();
    @SerializedName("sample_window_width")
    private float mSampleWindowWidth;
    @SerializedName("sample_window_height")
    private float mSampleWindowHeight;
    private boolean mHideHelp;
    @SerializedName("fotolia_subscription_image_price")
    private float fotoliaSubscriptionPrice;

    /**
     * Shared instance read by getInstance and getStore and replaced by setStore, initWithResponse
     * and cleanUp, so it can differ from the object whose instance method replaced it.
     */
    private static Store mStore = null;
    /**
     * Has no SerializedName; setProjectSettings replaces this reference with the Preferences list
     * as given, even when that list is null or empty, unlike the canvas list.
     */
    private volatile List<Materials> mMaterialsList = new ArrayList<>();
    @SerializedName("conversion_unit_usd")
    private float mConversionUnitUSd;
    @SerializedName("base_price_per_fotolia_image")
    private float mBasePriceFotoliaImage;
    @SerializedName("conversion_unit_eur")
    private float mConversionUnitEur;
    @SerializedName("vat")
    private float mVat;
    @SerializedName("canvas_support")
    private boolean mCanvasSupport;
    @SerializedName("wallposter_support")
    private boolean mWallPosterSupport;
    @SerializedName("canvas_tile_type")
    private String mCanvasTileType;
    @SerializedName("canvas_tile_width")
    private float mCanvasTileWidth;
    @SerializedName("canvas_tile_height")
    private float mCanvasTileHeight;
    /**
     * These five flags, like mHideHelp, have no SerializedName and are overwritten from
     * Preferences by setProjectSettings.
     */
    private boolean mSupportsPreview;
    private boolean mSupportsRoomSize;
    private boolean mSupportsRoomLayout;
    private boolean mSupportsShare;
    private boolean mSupportsSample;
    @SerializedName("wallcovering_support")
    private boolean mWallCoveringSupport;
    @SerializedName("company_name")
    private String mCompanyName;
    @SerializedName("cutout_support")
    private boolean mCutOutSupport;
    @SerializedName("allow_sharing_fotolia_credentials")
    private boolean mAllowSharingFotoliaCredentials;
    /**
     * No SerializedName; setProjectSettings sets it together with the tile width and height.
     */
    private float mCanvasFrameWidth;

    /**
     * Instance method that only reassigns the static shared instance; the receiver's own fields
     * are untouched, so any Store object can install another one as the shared instance.
     */
    public void setStore(Store storesObj) {
        mStore = storesObj;
    }

    /**
     * Outside this package only subclasses can call it; other code obtains a Store through
     * getInstance or initWithResponse.
     */
    protected Store() {
    }


    public float getSampleWindowWidth() {
        return mSampleWindowWidth;
    }

    public void setSampleWindowWidth(float sampleWindowWidth) {
        mSampleWindowWidth = sampleWindowWidth;
    }

    public float getSampleWindowHeight() {
        return mSampleWindowHeight;
    }

    public void setSampleWindowHeight(float sampleWindowHeight) {
        mSampleWindowHeight = sampleWindowHeight;
    }

    public boolean isECommerceSiteDeleted() {
        return mECommerceSiteDeleted;
    }

    public float getCanvasTileHeight() {
        return mCanvasTileHeight;
    }

    public void setCanvasTileHeight(float canvasTileHeight) {
        this.mCanvasTileHeight = canvasTileHeight;
    }

    public float getCanvasTileWidth() {
        return mCanvasTileWidth;
    }

    public void setCanvasTileWidth(float canvasTileWidth) {
        this.mCanvasTileWidth = canvasTileWidth;
    }

    public String getCanvasTileType() {
        return mCanvasTileType;
    }

    public void setCanvasTileType(String canvasTileType) {
        this.mCanvasTileType = canvasTileType;
    }

    public boolean isCutoutSupport() {
        return mCutOutSupport;
    }

    public boolean isCanvasSupport() {
        return mCanvasSupport;
    }

    public boolean isWallPosterSupport() {
        return mWallPosterSupport;
    }

    public boolean isWallCoveringSupport() {
        return mWallCoveringSupport;
    }

    public void setmWallPosterSupport(boolean mWallPosterSupport) {
        this.mWallPosterSupport = mWallPosterSupport;
    }

    public void setmWallCoveringSupport(boolean mWallCoveringSupport) {
        this.mWallCoveringSupport = mWallCoveringSupport;
    }

    public void setmCanvasSupport(boolean mCanvasSupport) {
        this.mCanvasSupport = mCanvasSupport;
    }

    public void setmCutOutSupport(boolean mCutOutSupport) {
        this.mCutOutSupport = mCutOutSupport;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    /**
     * Returns the shared instance, creating one with default field values (empty lists, zero
     * numbers, false flags, null strings) when none is set, as at first use or after cleanUp.
     */
    public static Store getInstance() {
        if (mStore == null) {
            mStore = new Store();
        }
        return mStore;
    }


    /**
     * Unlike getInstance, never creates an instance, so it returns null before any Store is
     * installed and after cleanUp.
     */
    public static Store getStore() {
        return (Store) mStore;
    }

    /**
     * Parses the whole response into a new object of the receiver's runtime class and installs it
     * as the shared instance; the receiver keeps its old values, so read the result through
     * getInstance or getStore afterwards. If parsing throws, the assignment is skipped and the
     * previous shared instance stays.
     */
    public void initWithResponse(String response) throws JsonSyntaxException {
        mStore = (Store) JsonParser.parseStringToObject(response, this.getClass());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContentHostingSite(String contentHostingSite) {
        this.contentHostingSite = contentHostingSite;
    }

    public String getContentHostingSite() {
        return contentHostingSite;
    }

    public void setCustomerSupportDescription(String customerSupportDescription) {
        this.customerSupportDescription = customerSupportDescription;
    }

    public String getCustomerSupportDescription() {
        return customerSupportDescription;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setMsrpBase(String msrpBase) {
        this.msrpBase = msrpBase;
    }

    public String getMsrpBase() {
        return msrpBase;
    }

    public void setMsrpCurrency(String msrpCurrency) {
        this.msrpCurrency = msrpCurrency;
    }

    public String getMsrpCurrency() {
        return msrpCurrency;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setGenericSampleUrl(String genericSampleUrl) {
        this.genericSampleUrl = genericSampleUrl;
    }

    public String getGenericSampleUrl() {
        return genericSampleUrl;
    }

    public void setYourPriceCurrency(String yourPriceCurrency) {
        this.yourPriceCurrency = yourPriceCurrency;
    }

    public String getYourPriceCurrency() {
        return yourPriceCurrency;
    }

    public void setECommerceServicesUrl(String eCommerceServicesUrl) {
        this.eCommerceServicesUrl = eCommerceServicesUrl;
    }

    public String getECommerceServicesUrl() {
        return eCommerceServicesUrl;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getDefaultWallColor() {
        return mDefaultWallColor;
    }

    public void setDefaultWallColor(String defaultWallColor) {
        this.mDefaultWallColor = defaultWallColor;
    }

    /**
     * Drops only the static reference; afterwards getStore returns null and getInstance builds a
     * fresh empty Store, while objects already handed out keep their values.
     */
    public void cleanUp() {
        mStore = null;
    }

    public void setCacheTimestamp(String cacheTimestamp) {
        this.mCacheTimestamp = cacheTimestamp;
    }

    public String getCacheTimestamp() {
        return mCacheTimestamp;
    }

    public boolean isShowPrice() {
        return mShowPrice;
    }

    public void setLengthUnitsystem(String lengthUnitsystem) {
        this.mLengthUnitsystem = lengthUnitsystem;
    }

    public String getLengthUnitsystem() {
        return mLengthUnitsystem;
    }

    public void setWarnOnBackgroungScale(boolean warnOnBackgroungScale) {
        this.warnOnBackgroungScale = warnOnBackgroungScale;
    }

    public boolean isWarnOnBackgroungScale() {
        return warnOnBackgroungScale;
    }

    public float getPrintDpi() {
        return mPrintDpi;
    }

    public void setPrintDpi(float printDpi) {
        this.mPrintDpi = printDpi;
    }

    public float getViewingDistanceForPrintDpi() {
        return mViewingDistanceForPrintDpi;
    }

    public void setViewingDistanceForPrintDpi(float viewingDistanceForPrintDpi) {
        this.mViewingDistanceForPrintDpi = viewingDistanceForPrintDpi;
    }

    public float getMinimumViewingDistance() {
        return mMinimumViewingDistance;
    }

    public void setMinimumViewingDistance(float minimumViewingDistance) {
        this.mMinimumViewingDistance = minimumViewingDistance;
    }

    public boolean shouldAllowSharingPatternDesignCredentials() {
        return mAllowSharingPatternDesignCredentials;
    }

    public void setSharingPatternDesignCredentials(boolean mAllowSharingPatternDesignCredentials) {
        this.mAllowSharingPatternDesignCredentials = mAllowSharingPatternDesignCredentials;
    }

    public boolean ismShowPlaceableName() {
        return mShowPlaceableName;
    }

    public void setmShowPlaceableName(boolean mShowPlaceableName) {
        this.mShowPlaceableName = mShowPlaceableName;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this store's list.
     */
    public List<CanvasSize> getCanvasArrayList() {
        return mCanvasSize;
    }

    /**
     * Keeps the given reference, null included, so later changes to the caller's list show through
     * here.
     */
    public void setCanvasArrayList(List<CanvasSize> mCanvasSize) {
        this.mCanvasSize = mCanvasSize;
    }

    public boolean isSupportUserPhotoUpload() {
        return mSupportUserPhotoUpload;
    }

    public void setSupportUserPhotoUpload(boolean userPhotoUpload) {
        mSupportUserPhotoUpload = userPhotoUpload;
    }

    public boolean isSupportsPatternDesign() {
        return mSupportsPatternDesign;
    }

    public void setSupportsPatternDesign(boolean supportsPatternDesign) {
        this.mSupportsPatternDesign = supportsPatternDesign;
    }

    public boolean isSupportsInstagram() {
        return mSupportsInstagram;
    }

    public void setSupportsInstagram(boolean supportsInstagram) {
        this.mSupportsInstagram = supportsInstagram;
    }

    public boolean isSupportsDropbox() {
        return mSupportsDropbox;
    }

    public void setSupportsDropbox(boolean supportsDropbox) {
        this.mSupportsDropbox = supportsDropbox;
    }

    public boolean isSupportsFotolia() {
        return mSupportsFotolia;
    }

    public void setSupportsFotolia(boolean supportsFotolia) {
        this.mSupportsFotolia = supportsFotolia;
    }

    public List<Materials> getMaterialsList() {
        return mMaterialsList;
    }

    public void setMaterialsList(List<Materials> materialsList) {
        this.mMaterialsList = materialsList;
    }

    public float getDefaultPricePerSqft() {
        return mDefaultPricePerSqft;
    }

    public void setDefaultPricePerSqft(float mDefaultPricePerSqft) {
        this.mDefaultPricePerSqft = mDefaultPricePerSqft;
    }

    public boolean isSupportsSample() {
        return mSupportsSample;
    }

    public void setmSupportsSample(boolean mSupportsSample) {
        this.mSupportsSample = mSupportsSample;
    }

    public boolean isSupportsRoomSize() {
        return mSupportsRoomSize;
    }

    public void setSupportsRoomSize(boolean mSupportsRoomSize) {
        this.mSupportsRoomSize = mSupportsRoomSize;
    }

    public boolean isSupportsPreview() {
        return mSupportsPreview;
    }

    public void setSupportsPreview(boolean mSupportsPreview) {
        this.mSupportsPreview = mSupportsPreview;
    }

    public boolean isSupportsRoomLayout() {
        return mSupportsRoomLayout;
    }

    public void setSupportsRoomLayout(boolean mSupportsRoomLayout) {
        this.mSupportsRoomLayout = mSupportsRoomLayout;
    }

    public boolean isSupportsShare() {
        return mSupportsShare;
    }

    public void setSupportsShare(boolean mSupportsShare) {
        this.mSupportsShare = mSupportsShare;
    }

    public boolean isSupportsDesignerSettings() {
        return mSupportsDesignerSettings;
    }

    public void setSupportsDesignerSettings(boolean mSupportsDesignerSettings) {
        this.mSupportsDesignerSettings = mSupportsDesignerSettings;
    }

    public boolean isHideWallColorSettings() {
        return mHideWallColorSettings;
    }

    public void setHideWallColorSettings(boolean mHideWallColorSettings) {
        this.mHideWallColorSettings = mHideWallColorSettings;
    }

    public float getFotoliaSubscriptionPrice() {
        return fotoliaSubscriptionPrice;
    }

    public boolean isHideHelp() {
        return mHideHelp;
    }

    public void setHideHelp(boolean mHideHelp) {
        this.mHideHelp = mHideHelp;
    }

    public float getCanvasFrameWidth() {
        return mCanvasFrameWidth;
    }

    public void setCanvasFrameWidth(float mCanvasFrameWidth) {
        this.mCanvasFrameWidth = mCanvasFrameWidth;
    }

    public boolean isAllowSharingFotoliaCredentials() {
        return mAllowSharingFotoliaCredentials;
    }

    public float getVat() {
        return mVat;
    }

    public float getConversionUnitUSd() {
        return mConversionUnitUSd;
    }

    public float getConversionUnitEur() {
        return mConversionUnitEur;
    }

    public float getmBasePriceFotoliaImage() {
        return mBasePriceFotoliaImage;
    }

    /**
     * Overwrites this instance's project settings with values from preferences, one setter per
     * value, so each listed field ends up matching the preferences even when those values are
     * false, zero or null; only the canvas size list is kept when preferences supply none.
     * preferences must be non-null, since its getters are called directly. A call on an instance
     * other than the shared one leaves what getInstance returns unchanged.
     */
    public void setProjectSettings(Preferences preferences) {
        setDefaultWallColor(preferences.getDefaultWallColor());
        setWarnOnBackgroungScale(preferences.getWarnOnBackgroundScale());
        setmSupportsSample(preferences.getSupportsSample());
        setSupportsRoomSize(preferences.getSupportsRoomSize());
        setSupportsPreview(preferences.getSupportsPreview());
        setSupportsRoomLayout(preferences.getSupportsRoomLayout());
        setSupportsShare(preferences.getSupportsShare());
        setSupportsDesignerSettings(preferences.getSupportsDesignerSettings());
        setHideWallColorSettings(preferences.getHideWallColorSetting());
        setDefaultPricePerSqft(preferences.getDefaultPricePerSquareFeet());
        setMaterialsList(preferences.getMaterialsList());
        setHideHelp(preferences.getHideHelp());
        setSupportUserPhotoUpload(preferences.getSupportsUserPhotoUpload());
        setSupportsFotolia(preferences.getSupportsfotolia());
        setSupportsDropbox(preferences.getSupportsDropbox());
        setSupportsInstagram(preferences.getSupportsInstagram());
        setSupportsPatternDesign(preferences.getSupportsPatternDesign());
        // Keeps the parsed canvas sizes when preferences have none: with 3 sizes from the response
        // and an empty or null list in preferences, all 3 stay; with 2 sizes in preferences, those
        // 2 replace them.
        List<CanvasSize> canvasSizes = preferences.getCanvasSizes();
        if(canvasSizes!=null && canvasSizes.size()>0){
            setCanvasArrayList(canvasSizes);
        }
        // Tile sizes and frame width are assigned unconditionally, so a zero from preferences
        // replaces any parsed tile size.
        setCanvasTileWidth(preferences.getCanvasTileWidth());
        setCanvasTileHeight(preferences.getCanvasTileHeight());
        setCanvasFrameWidth(preferences.getCanvasFrameWidth());

    }
}
