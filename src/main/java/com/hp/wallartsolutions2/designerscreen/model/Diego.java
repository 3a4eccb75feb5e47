/*
 * Holds session flags, environment flags, customer and partner details, upscale limits and account
 * data read from one JSON response, and keeps a single shared copy in a static volatile field.
 * Callers fill the shared copy by calling initwithResponse on any instance, which parses the text
 * and replaces the shared copy, and then read it through getInstance. cleanUp drops the shared
 * copy, so the next getInstance starts from an empty object. Most flags are boxed Boolean and stay
 * null when absent, while the upscale numbers, pattern design flag, subscription flag and credit
 * count are primitives that default to zero or false.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.manager.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Diego {
    /**
     * Shared instance used by getInstance, setDiego, initwithResponse and cleanUp; volatile makes
     * a replacement written by one thread visible to readers on other threads.
     */
    private static volatile Diego mDiego;
    @SerializedName("platform_user_logged_in")
    private Boolean mPlatformUserLoggedIn;
    @SerializedName("platform_flow")
    private Boolean mPlatformFlow;
    @SerializedName("rps_flow")
    private Boolean mRpsFlow;
    @SerializedName("development")
    private Boolean mDevelopment;
    @SerializedName("production")
    private Boolean mProduction;
    @SerializedName("stage")
    private Boolean mStage;
    @SerializedName("view_only_preview_mode")
    private Boolean mViewOnlyPreviewMode;
    @SerializedName("content_context_token")
    private String mContentContextToken;
    @SerializedName("store_id")
    private Integer mStoreId;
    @SerializedName("customer_name")
    private String mCustomerName;
    @SerializedName("customer_email")
    private String mCustomerEmail;
    @SerializedName("upscale_factor")
    private float mUpscaleFactor;
    @SerializedName("upscale_max_pixel_dimension")
    private float mUpscaleMaxPixelDimension;
    @SerializedName("folder_support")
    private Boolean mFolderSupport;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("template_token")
    private String mTemplateToken;
    /**
     * Product width and height have no SerializedName annotation, unlike their neighbours; the
     * shown way to give them values is through their setters.
     */
    private Integer mProductWidth;
    private Integer mProductHeight;
    @SerializedName("enable_fotolia_theme")
    private Boolean mEnableFotoliaTheme;

    @SerializedName("wallart_lite_web_link")
    private Boolean mWallartLiteWebLink;
    @SerializedName("wallart_lite_mode")
    private Boolean mWallartLiteMode;
    @SerializedName("wallart_lite_external_link")
    private Boolean mWallartLiteExternalLink;
    @SerializedName("wallart_lite_mobile_access")
    private Boolean mWallartLiteMobileAcess;

    @SerializedName("fotolia_user_logged_in")
    private Boolean mFotoliaUserLoggedIn;


    @SerializedName("partner_name")
    private String mPartnerName;
    @SerializedName("partner_email")
    private String mPartnerEmail;
    @SerializedName("has_valid_pattern_design_account")
    private boolean mHasValidPatternDesignAccount;

    @SerializedName("has_fotolia_subscription")
    private boolean hasFotoliaSubsrciption;
    @SerializedName("fotolia_credits_count")
    private int fotoliaCreditsCount;

    /**
     * Starts as an empty list whenever the object is built with new, so getSupportedLanguages
     * returns a list rather than null until setSupportedLanguages replaces it.
     */
    private List<String> mSupportedLanguages = new ArrayList<>();

    @SerializedName("account_id")
    private String mAccountId;

    @SerializedName("account_info")
    private HashMap<String, String> mAccountInfo ;


    @SerializedName("suports_watermark")
    private Boolean mSupportsWatermark;

    /**
     * Returns the boxed value itself, so the result is null until a theme value arrives from the
     * response or the setter.
     */
    public Boolean enableFotoliaTheme() {
        return mEnableFotoliaTheme;
    }

    public void setEnableFotoliaTheme(boolean enableFotoliaTheme) {
        this.mEnableFotoliaTheme = enableFotoliaTheme;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public void setCustomerEmail(String mCustomerEmail) {
        this.mCustomerEmail = mCustomerEmail;
    }

    public Boolean isWallartLiteWebLink() {
        return mWallartLiteWebLink;
    }

    public void setWallartLiteWebLink(Boolean mWallartLiteWebLink) {
        this.mWallartLiteWebLink = mWallartLiteWebLink;
    }

    /**
     * Returns the shared instance, creating an empty one on the first call or after cleanUp. A
     * fresh instance has null boxed flags, zero numbers and an empty language list.
     */
    public static Diego getInstance() {
        if (mDiego == null) {
            mDiego = new Diego();
        }
        return mDiego;
    }

    /**
     * Although this is an instance method, it replaces the static shared copy; the receiver's own
     * fields are left as they were.
     */
    public void setDiego(Diego diego) {
        mDiego = diego;
    }

    /**
     * Parses the text into a new object of the receiver's runtime class and makes that the shared
     * copy. The receiver's own fields are not updated, so a reference taken from getInstance
     * before this call still shows the old data. A null response throws a NullPointerException at
     * toString before any parsing happens.
     */
    public void initwithResponse(String response) throws JsonSyntaxException {
        mDiego = (Diego) JsonParser.parseStringToObject(response.toString(), getClass());
    }

    public Integer getStoreId() {
        return mStoreId;
    }

    public void setStoreId(Integer storeId) {
        this.mStoreId = storeId;
    }

    public String getContentContextToken() {
        return mContentContextToken;
    }

    public void setContentContextToken(String contentContextToken) {
        this.mContentContextToken = contentContextToken;
    }

    public Boolean isRpsFlow() {
        return mRpsFlow;
    }

    public void setRpsFlow(Boolean rpsFlow) {
        this.mRpsFlow = rpsFlow;
    }

    public Boolean isViewOnlyPreviewMode() {
        return mViewOnlyPreviewMode;
    }

    public void setViewOnlyPreviewMode(Boolean viewOnlyPreviewMode) {
        this.mViewOnlyPreviewMode = viewOnlyPreviewMode;
    }

    public Boolean isDevelopment() {
        return mDevelopment;
    }

    public void setDevelopment(Boolean development) {
        this.mDevelopment = development;
    }

    public Boolean isProduction() {
        return mProduction;
    }

    public void setProduction(Boolean production) {
        this.mProduction = production;
    }

    public Boolean isStage() {
        return mStage;
    }

    public void setStage(Boolean stage) {
        this.mStage = stage;
    }

    public float getUpscaleFactor() {
        return mUpscaleFactor;
    }

    /**
     * Takes an Integer and widens it to float on assignment, so 2 is stored as 2.0f; a null
     * argument throws a NullPointerException while unboxing.
     */
    public void setUpscaleFactor(Integer upscaleFactor) {
        this.mUpscaleFactor = upscaleFactor;
    }

    public float getUpscaleMaxPixelDimension() {
        return mUpscaleMaxPixelDimension;
    }

    /**
     * Same Integer-to-float widening as setUpscaleFactor; a null argument fails in the same way.
     */
    public void setUpscaleMaxPixelDimension(Integer upscaleMaxPixelDimension) {
        this.mUpscaleMaxPixelDimension = upscaleMaxPixelDimension;
    }

    public Boolean isFolderSupport() {
        return mFolderSupport;
    }

    public void setFolderSupport(Boolean folderSupport) {
        this.mFolderSupport = folderSupport;
    }

    public Boolean isPlatformFlow() {
        return mPlatformFlow;
    }

    public void setPlatformFlow(Boolean platformFlow) {
        this.mPlatformFlow = platformFlow;
    }

    public Boolean isPlatformUserLoggedIn() {
        return mPlatformUserLoggedIn;
    }

    public void setPlatformUserLoggedIn(Boolean platformUserLoggedIn) {
        this.mPlatformUserLoggedIn = platformUserLoggedIn;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getTemplateToken() {
        return mTemplateToken;
    }

    public void setTemplateToken(String templateToken) {
        this.mTemplateToken = templateToken;
    }

    public Integer getProductWidth() {
        return mProductWidth;
    }

    public void setProductWidth(Integer productWidth) {
        this.mProductWidth = productWidth;
    }

    public Integer getProductHeight() {
        return mProductHeight;
    }

    public void setProductHeight(Integer productHeight) {
        this.mProductHeight = productHeight;
    }

    public Boolean isWallartLiteMode() {
        return mWallartLiteMode;
    }

    public void setWallartLiteMode(Boolean wallartLiteMode) {
        this.mWallartLiteMode = wallartLiteMode;
    }

    public Boolean isWallartLiteExternalLink() {
        return mWallartLiteExternalLink;
    }

    public void setWallartLiteExternalLink(Boolean wallartLiteExternalLink) {
        this.mWallartLiteExternalLink = wallartLiteExternalLink;
    }

    public Boolean isWallartLiteMobileAcess() {
        return mWallartLiteMobileAcess;
    }

    public void setWallartLiteMobileAcess(Boolean wallartLiteMobileAcess) {
        this.mWallartLiteMobileAcess = wallartLiteMobileAcess;
    }

    public List<String> getSupportedLanguages() {
        return mSupportedLanguages;
    }

    public void setSupportedLanguages(List<String> mSupportedLanguages) {
        this.mSupportedLanguages = mSupportedLanguages;
    }

    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerName(String mPartnerName) {
        this.mPartnerName = mPartnerName;
    }

    public String getPartnerEmail() {
        return mPartnerEmail;
    }

    public void setPartnerEmail(String mPartnerEmail) {
        this.mPartnerEmail = mPartnerEmail;
    }

    public Boolean isFotoliaUserLoggedIn() {
        return mFotoliaUserLoggedIn;
    }

    public void setFotoliaUserLoggedIn(Boolean fotoliaUserLoggedIn) {
        this.mFotoliaUserLoggedIn = fotoliaUserLoggedIn;
    }

    /**
     * Primitive, so it reads false when has_fotolia_subscription is absent. It has no setter, so
     * only the parsed response sets it.
     */
    public boolean isHasFotoliaSubsrciption() {
        return hasFotoliaSubsrciption;
    }

    /**
     * Defaults to 0 when fotolia_credits_count is absent, and like the subscription flag it is
     * filled only by parsing.
     */
    public int getFotoliaCreditsCount() {
        return fotoliaCreditsCount;
    }

    /**
     * Clears only the static reference; objects already handed out keep their data, and the next
     * getInstance builds a new empty instance.
     */
    public void cleanUp() {
        mDiego = null;
    }

    public boolean hasValidPatternDesignAccount() {
        return mHasValidPatternDesignAccount;
    }

    public void setHasValidPatternDesignAccount(boolean mHasValidPatternDesignAccount) {
        this.mHasValidPatternDesignAccount = mHasValidPatternDesignAccount;
    }

    /**
     * Treats a missing suports_watermark value as false, so this getter never returns null even
     * though the field may be null.
     */
    public Boolean getSupportsWatermark() {
        return mSupportsWatermark != null && mSupportsWatermark;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String mAccountId) {
        this.mAccountId = mAccountId;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes the caller makes show up in
     * this object.
     */
    public HashMap<String, String> getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(HashMap<String, String> mAccountInfo) {
        this.mAccountInfo = mAccountInfo;
    }
}
