/*
 * Models a photo or a pattern placed on a wall design, filled from JSON through the Gson field
 * names. The image source string decides the behavior. When isPattern() is true, the name, size,
 * thumbnail and image path come from the pattern's title and thumbnail info. Otherwise they come
 * from the Placeable superclass. For patterns, a non-empty color list turns getImagePath into a
 * recolor request URL built from the media id and hex values. The printable size feeds
 * ImageUtility to derive upscaled dimensions, and rotation depends on the shared Project instance.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.utility.ImageUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPhoto extends Placeable implements Project.Pixelable {

    @SerializedName("thumbnails")
    private PatternThumbnailsInfo mThumbnailsInfo;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("keywords")
    private String mKeywords;

    @SerializedName("metadata")
    private PatternMetadata mMetadata;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("designer")
    private PatternDesignerInfo mDesignerInfo;

    @SerializedName("detailsUrl")
    private String mDetailsUrl;

    @SerializedName("media_id")
    private String mMediaId;

    @SerializedName("cost_currency")
    private String mCostCurrency;

    @SerializedName("cost_value")
    private float mCostValue;

    @SerializedName("printable_image_width")
    private float mPrintableImageWidth;

    @SerializedName("printable_image_height")
    private float mPrintableImageHeight;

    /**
     * Each map here is read by its "hex" key when the recolor URL is built; a null or empty list
     * keeps the plain pattern image.
     */
    @SerializedName("colors")
    private ArrayList<HashMap<String, String>> mColors;

    @SerializedName("image_source")
    private String imageSource;

    @SerializedName("printable_image_path")
    private String printableImagePath;

    @Override
    public String getThumbnailPath() {
        // Pattern photos use the gallery-sized thumbnail from the thumbnails info; other sources
        // use the path held by the superclass.
        if (isPattern()) {
            return mThumbnailsInfo.getGalleryUrl();
        } else {
            return super.getThumbnailPath();
        }
    }

    public Float getDrawerThumbanilWidth() {
        return mThumbnailsInfo.getGalleryWidth();
    }

    public Float getDrawerThumbanilHeight() {
        return mThumbnailsInfo.getGalleryHeight();
    }

    @Override
    public String getName() {
        if (isPattern()) {
            return mTitle;
        } else {
            return super.getName();
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Float getImageWidth() {
        return mThumbnailsInfo.getXlargeDiscreetWidth();
    }

    public Float getImageHeight() {
        return mThumbnailsInfo.getXlargeDiscreetHeight();
    }

    @Override
    public Float getWidth() {
        // For patterns the width comes from the extra-large discreet thumbnail size rather than
        // the stored width.
        if (isPattern()) return mThumbnailsInfo.getXlargeDiscreetWidth();
        return super.getWidth();
    }

    @SerializedName("user_photo_type")
    private String userPhotoType;

    public boolean isRecolorable() {
        // False whenever metadata is absent, so a photo without metadata is never recolorable.
        return mMetadata != null && mMetadata.mRecolorable;
    }

    public String getUserPhotoType() {
        return userPhotoType;
    }

    public void setUserPhotoType(String userPhotoType) {
        this.userPhotoType = userPhotoType;
    }

    @Override
    public Float getHeight() {
        if (isPattern()) {
            // If the pattern's extra-large height is missing, control falls through to the height
            // stored in the superclass.
            Float height = mThumbnailsInfo.getXlargeDiscreetHeight();
            if (height != null) return height;
        }
        return super.getHeight();
    }

    @Override
    public Boolean isTile() {
        // Every pattern counts as a tile, whatever the superclass holds.
        if (isPattern()) return Boolean.valueOf(true);
        return super.isTile();
    }

    @SerializedName("thumbnail_width")
    private Integer thumbnailWidth;

    public Integer getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(Integer thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public Integer getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(Integer thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    @SerializedName("thumbnail_height")
    private Integer thumbnailHeight;

    /**
     * The Integer is unboxed and widened to float, so callers must pass a non-null value.
     */
    public void setPrintableImageWidth(Integer printableImageWidth) {
        this.mPrintableImageWidth = printableImageWidth;
    }

    public void setPrintableImageHeight(Integer printableImageHeight) {
        this.mPrintableImageHeight = printableImageHeight;
    }

    @Override
    public String getmMediaId() {
        return mMediaId;
    }

    @Override
    public void setmMediaId(String mMediaId) {
        this.mMediaId = mMediaId;
    }

    @SerializedName("fotolia_purchase_type")
    private String fotoliaPurchaseType;

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getPrintableImagePath() {
        return printableImagePath;
    }

    public void setPrintableImagePath(String printableImagePath) {
        this.printableImagePath = printableImagePath;
    }

    public String getCostCurrency() {
        return mCostCurrency;
    }

    public void setCostCurrencyForSymbol(String mCostCurrency) {
        this.mCostCurrency = mCostCurrency;
    }

    public float getCostValue() {
        return mCostValue;
    }

    public void setCostValue(float mCostValue) {
        this.mCostValue = mCostValue;
    }

    @Override
    public float getAspectRatio() {
        // Returns the long side over the short side, so the result is at least 1 for either
        // orientation: 300 by 200 and 200 by 300 both give 1.5. Both Float sizes are unboxed here,
        // so they must be non-null.
        float height = getHeight();
        float width = getWidth();

        /* Detecting AspectRatio */
        if (width > height) return (width / height);
        else return (height / width);

    }

    /**
     * Unlike getAspectRatio, this keeps orientation: a width of 200 and a height of 300 give about
     * 0.667.
     */
    public float getWidthToHeightRatio() {
        return (getWidth() / getHeight());
    }

    /**
     * A photo counts as a placeholder only when both width and height are exactly zero.
     */
    public boolean isDummyUserPhoto() {
        return getWidth() == 0.0f && getHeight() == 0.0f;
    }

    public boolean isFotolia() {
        return imageSource != null && imageSource.equals("fotolia");
    }

    public boolean isPattern() {
        return imageSource != null && imageSource.equals("pattern_design");
    }

    public boolean isInstagram() {
        return imageSource != null && imageSource.equals("instagram");
    }

    /**
     * The thumbnail path also serves as the full image path, and the thumbnail dimensions become
     * the placed width and height. Both dimension getters must return non-null, since floatValue
     * is called on them.
     */
    public void initFromFotoliaAttributes(FotoliaAttributes fotoliaAttributes) {
        this.setThumbnailPath(fotoliaAttributes.getThumbnailPath());
        this.setThumbnailWidth(fotoliaAttributes.getThumbnailWidth());
        this.setThumbnailHeight(fotoliaAttributes.getThumbnailHeight());
        this.setImagePath(fotoliaAttributes.getThumbnailPath());
        this.setWidth(fotoliaAttributes.getThumbnailWidth().floatValue());
        this.setHeight(fotoliaAttributes.getThumbnailHeight().floatValue());
    }

    public void setFotoliaPurchaseType(String fotoliaPurchaseType) {
        this.fotoliaPurchaseType = fotoliaPurchaseType;
    }

    public String getFotoliaPurchaseType() {
        return fotoliaPurchaseType;
    }

    public void initFromPatternDesignAttributes(Patterns patternsResponse) {

        // The response list must be non-empty and its first element a UserPhoto, or the get or the
        // cast throws.
        UserPhoto userPhotoObject = (UserPhoto) patternsResponse.getPatternsList().get(0);
        // getName returns the title only for pattern sources, so the source is set before getName
        // is called below.
        userPhotoObject.setImageSource("pattern_design");
        this.mTitle = userPhotoObject.getName();
        this.mDescription = userPhotoObject.getDescription();
        this.mDetailsUrl = userPhotoObject.getDetailsUrl();
        this.mThumbnailsInfo = userPhotoObject.getThumbnailInfo();
        this.mMetadata = userPhotoObject.getMetaData();
        this.mDesignerInfo = userPhotoObject.getDesignerInfo();
    }

    @Override
    public boolean isRotatable() {
        // Rotation is allowed only while the shared Project is not in cutout mode, so the answer
        // can change without this photo changing.
        return !Project.getInstance().isCutout();
    }

    @Override
    public float getPrintableImageHeight() {
        return this.mPrintableImageHeight;
    }

    @Override
    public float getPrintableImageWidth() {
        return this.mPrintableImageWidth;
    }

    @Override
    public float upscaledPrintableImageHeight() {
        // Each upscaled getter runs ImageUtility.upscaledDimension on the printable width and
        // height and takes one key of the returned map, here "height". The value is cast to Float,
        // so the map must hold a Float under that key.
        return (Float) ImageUtility.upscaledDimension(this.mPrintableImageWidth, this.mPrintableImageHeight).get("height");
    }

    @Override
    public float upscaledPrintableImageWidth() {
        return (Float) ImageUtility.upscaledDimension(this.mPrintableImageWidth, this.mPrintableImageHeight).get("width");
    }

    @Override
    public float upscaledFactor() {
        // Recomputed on every call; nothing is cached between the three getters.
        return (Float) ImageUtility.upscaledDimension(this.mPrintableImageWidth, this.mPrintableImageHeight).get("upscaleFactor");
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDetailsUrl() {
        return mDetailsUrl;
    }

    public PatternThumbnailsInfo getThumbnailInfo() {
        return mThumbnailsInfo;
    }

    public PatternMetadata getMetaData() {
        return mMetadata;
    }

    public PatternDesignerInfo getDesignerInfo() {
        return mDesignerInfo;
    }

    public void setDesignerInfo(PatternDesignerInfo info) {
        this.mDesignerInfo = info;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.mDetailsUrl = detailsUrl;
    }


    @Override
    public String getImagePath() {
        // The choice for patterns is ordered: first a recolor URL when colors exist, then the
        // extra-large thumbnail URL, then an empty string when no thumbnail info was loaded.
        if (isPattern()) {
            if (mColors != null && mColors.size() > 0) {
                return getUrlWithColorParams();
            } else if (mThumbnailsInfo != null) {
                return mThumbnailsInfo.getXlargeDiscreetUrl();
            } else {
                return "";
            }
        } else {
            return super.getImagePath();
        }
    }


    public ArrayList<HashMap<String, String>> getColors() {
        return mColors;
    }

    public void setColors(ArrayList<HashMap<String, String>> colors) {
        mColors = colors;
    }

    public boolean isDesignerInfoAvailable() {
        // Designer info counts as available only when the object, its profile image URL and its
        // country name are all non-null.
        return (mDesignerInfo != null && mDesignerInfo.getProfileImageUrl() != null && mDesignerInfo.getCountryName() != null);
    }

    /* Builds the recolor request URL from the pattern id and its lowercase hex colors. */
    private String getUrlWithColorParams() {

        // Falls back to the inherited id, as text, when no media id was set.
        String mediaID = (mMediaId != null ? mMediaId : String.valueOf(mId));
        // Traced: colors [{hex=FF0000},{hex=00Ff00}] give the list text "[FF0000, 00Ff00]".
        // Removing the brackets and spaces and lowercasing yields "ff0000,00ff00", a single
        // comma-separated query value.
        String colors = getColorsArrayList(mColors).toString()
                .replaceAll("\\[|\\]", "").replace(" ", "").toLowerCase();
        // The resolution parameter is fixed at 1000 for every recolor request.
        String url = "https://designer.muralstudio.example/pattern_design_api/recolor?search_parameters[id]=" + mediaID
                + "&search_parameters[colors]=" + colors + "&search_parameters[resolution]=1000";

        return url;
    }

    private ArrayList<String> getColorsArrayList(ArrayList<HashMap<String, String>> colorData) {

        // Keeps the order of the color list, so the URL lists colors in that order. Every map
        // needs a "hex" entry, or the toString call throws.
        ArrayList<String> hexData = new ArrayList<String>(colorData.size());
        for (HashMap<String, String> colorMap : colorData) {
            hexData.add(colorMap.get("hex").toString());
        }
        return hexData;
    }

}
