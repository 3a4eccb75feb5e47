/*
 * Describes one item placed on the project canvas, such as an element, text, watermark or user
 * photo, as a Gson-mapped record: offsets, angle, z-order, container, flags, cost and colors, with
 * width and height inherited from BaseModel. Fields marked transient (the placeable object,
 * normalize ratio, reposition, Fotolia and recolorable flags) are skipped by Gson, so they exist
 * only in memory and are lost by clone. Several methods read the Project singleton for its size,
 * cutout mode and dirty flag. setNormalizedDimension sets the ratio that updateTextSize later
 * applies, and updateTextSize clamps the box only after setNeedsReposition(true) has been called.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.model.BaseModel;
import com.hp.wallartsolutions2.common.utility.MathUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Placing model
 */
public class Placing extends BaseModel implements Comparable<Placing>, Cloneable {
    /**
     * Not serialized, so it must be attached after parsing; clone copies the reference over by
     * hand.
     */
    private transient BaseContentModel mPlaceable;
    @SerializedName("placeable_id")
    private Integer mPlaceableId;
    @SerializedName("placeable_type")
    private String mPlaceableType;
    @SerializedName("text_id")
    private Integer mTextId;
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("x_offset")
    private Float mXOffset;
    @SerializedName("y_offset")
    private Float mYOffset;
    @SerializedName("angle")
    private Float mAngle;


    @SerializedName("watermark_element_id")
    private Integer mWatermarkElementId;

    @SerializedName("container_id")
    private Integer mContainerId;
    @SerializedName("container_type")
    private String mContainerType;
    @SerializedName("_destroy")
    private Boolean mDestroy;
    @SerializedName("user_photo_type")
    private String userPhotoType;
    @SerializedName("zindex")
    private Integer mZIndex;
    @SerializedName("tiled")
    private Boolean mTiled;
    @SerializedName("locked")
    private Boolean mLocked;

    @SerializedName("flip_x")
    private Boolean mFlipX;

    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("image_source")
    private String imageSource;

    /**
     * Cost currency code.
     */
    @SerializedName("cost_currency")
    private String mCostCurrency;
    /**
     * Fotolia purchase type.
     */
    @SerializedName("fotolia_purchase_type")
    private String fotoliaPurchaseType;
    /**
     * Cost value.
     */
    @SerializedName("cost_value")
    private Float mCostValue;

    @SerializedName("colors")
    private ArrayList<HashMap<String, String>> mColors = null;


    public BaseContentModel getPlaceable() {
        return mPlaceable;
    }

    public void setPlaceable(BaseContentModel placeable) {
        mPlaceable = placeable;
    }

    public String getUserPhotoType() {
        return userPhotoType;
    }

    public void setUserPhotoType(String userPhotoType) {
        this.userPhotoType = userPhotoType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getPlaceableType() {
        return mPlaceableType;
    }

    public void setPlaceableType(String placeableType) {
        mPlaceableType = placeableType;
    }

    public boolean isLocked() {
        // A missing lock value reads as unlocked; isFlipX, isTiled and getDestroy treat null the
        // same way.
        return mLocked != null && mLocked;
    }

    /**
     * Unlike setIsLocked, this setter leaves the project's dirty flag alone.
     */
    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }

    public Integer getZIndex() {
        return mZIndex;
    }

    public void setZIndex(Integer zIndex) {
        this.mZIndex = zIndex;
    }

    public Boolean isFlipX() {
        return mFlipX != null && mFlipX;
    }

    public void setFlipX(Boolean flipX) {
        this.mFlipX = flipX;
        // Flipping marks the whole project as changed.
        setDirty();
    }

    public Boolean isTiled() {
        return mTiled != null && mTiled;
    }

    public void setTiled(Boolean tiled) {
        this.mTiled = tiled;
    }

    /**
     * Sets the flag only when it is not already set, so repeated calls do nothing more.
     */
    private void setDirty() {
        if (!Project.getInstance().isDirty()) {
            Project.getInstance().setDirty(true);
        }
    }

    public Integer getTextId() {
        return mTextId;
    }

    public void setTextId(Integer textId) {
        mTextId = textId;
    }

    /**
     * Only placings of type "ProjectPlacing" are blocked; a null type compares unequal and so
     * allows deletion.
     */
    public boolean isDeleteEnabled() {
        return !TextUtils.equals(getPlaceableType(), "ProjectPlacing");
    }

    /**
     * Four placeable types qualify, plus any placing whose separate user photo type is
     * "UserPhotoElement".
     */
    public boolean canBeDuplicated() {
        return TextUtils.equals(getPlaceableType(), "Element") || TextUtils.equals(getPlaceableType(), "Text")
                || TextUtils.equals(getPlaceableType(), "WatermarkElement") || TextUtils.equals(getPlaceableType(), "Fotolia_Search_Element")
                || TextUtils.equals(getUserPhotoType(), "UserPhotoElement");

    }

    /**
     * Tests the placing passed in, not this one, and gives false for every placing while the
     * project is in cutout mode.
     */
    public boolean isElementType(Placing selectedPlacing) {
        return !Project.getInstance().isCutout() && (TextUtils.equals(selectedPlacing.getPlaceableType(), "Element")
                || TextUtils.equals(selectedPlacing.getPlaceableType(), "Fotolia_Search_Element")
                || TextUtils.equals(selectedPlacing.getUserPhotoType(), "UserPhotoElement"));
    }

    public boolean isSendToBackEnabled() {
        return true;
    }

    public boolean isBringToFrontEnabled() {
        return true;
    }


    public void setIsLocked(boolean isLocked) {
        this.mLocked = isLocked;
        setDirty();
    }

    public Integer getPlaceableId() {
        return mPlaceableId;
    }

    public void setPlaceableId(Integer placeableId) {
        mPlaceableId = placeableId;
    }

    /**
     * A missing offset reads as 0, while getAngle returns null when no angle is set.
     */
    public Float getXOffset() {
        return mXOffset == null ? 0f : mXOffset;
    }

    public void setXOffset(Float xOffSet) {
        mXOffset = xOffSet;
    }

    public Float getYOffset() {
        return mYOffset == null ? 0f : mYOffset;
    }

    public void setYOffset(Float yOffset) {
        mYOffset = yOffset;
    }

    public Float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public Integer getContainerId() {
        return mContainerId;
    }

    public void setContainerId(Integer containerId) {
        mContainerId = containerId;
    }

    public String getContainerType() {
        return mContainerType;
    }

    public void setContainerType(String containerType) {
        mContainerType = containerType;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Boolean getDestroy() {
        return mDestroy != null && mDestroy;
    }

    public void setDestroy(Boolean destroy) {
        mDestroy = destroy;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Starts at 1 so updateTextSize leaves text sizes unscaled until setNormalizedDimension has
     * run.
     */
    private transient float mNormalizeRatio = 1.0f;

    public String getCostCurrency() {
        return mCostCurrency;
    }

    public float getCostValue() {
        return mCostValue;
    }

    public void setCostCurrency(String costCurrency) {
        mCostCurrency = costCurrency;
    }

    public void setFotoliaPurchaseType(String fotoliaPurchaseType) {
        this.fotoliaPurchaseType = fotoliaPurchaseType;
    }

    public void setCostValue(Float costValue) {
        mCostValue = costValue;
    }

    /**
     * Scales width and height by the smaller project dimension divided by 96.
     */
    public void setNormalizedDimension() {
        // normalize width according to the overall project size
        mNormalizeRatio = 1.0f;

        // Picks the smaller side: a project 48 high and 72 wide gives 48 / 96 = 0.5, so a 10 x 4
        // box becomes 5 x 2.
        float actualCardInchSize = Project.getInstance().getHeight();
        float actualCardInchSizeMax = Project.getInstance().getWidth();
        float viewDesignerScreenPixbyChanges = 96f;

        if (actualCardInchSize < actualCardInchSizeMax)
            mNormalizeRatio = actualCardInchSize / viewDesignerScreenPixbyChanges;
        else
            mNormalizeRatio = actualCardInchSizeMax / viewDesignerScreenPixbyChanges;

        // Scales the current size, so a second call scales again rather than starting from the
        // original size.
        setWidth(getWidth() * mNormalizeRatio);
        setHeight(getHeight() * mNormalizeRatio);
    }

    /**
     * The placeable must be a Text; its bitmap size is stored first so that getUpdatedWidth
     * reflects the new bitmap.
     */
    public void updateTextSize(int bitmapWidth, int bitmapHeight, Scaler scaler) {
        Text text = (Text) getPlaceable();
        text.setBitmapWidth(bitmapWidth);
        text.setBitmapHeight(bitmapHeight);
        // A height still equal to the text's default counts as not yet resized, so the box takes
        // the text's own size times the ratio. Otherwise the height is kept and the width follows
        // the text's aspect: height 3, updated width 8 and text height 4 give width 6.
        if (text.getDefaultHeight() == getHeight()) {
            setWidth(text.getUpdatedWidth() * mNormalizeRatio);
            setHeight(text.getHeight() * mNormalizeRatio);
        } else {
            float width = getHeight() * (text.getUpdatedWidth() / text.getHeight());
            setWidth(width);
        }

        // Clamping runs only for "Text" placings with the reposition flag set, and the flag is
        // cleared at the end so it runs once per request.
        if (getPlaceableType().equals("Text")) {
            if (needsReposition()) {
                float width = getWidth();
                float height = getHeight();
                float xOffset = getXOffset();
                float yOffset = getYOffset();
                float projectWidth = Project.getInstance().getWidth();
                float projectHeight = Project.getInstance().getHeight();
                float originalWidth = text.getWidth();
                float originalHeight = text.getHeight();

                // Fit the element to the project's dimensions.
                if (width > projectWidth) {
                    width = projectWidth;
                    height = width * (originalHeight / originalWidth);
                } else if (height > projectHeight) {
                    height = projectHeight;
                    width = height * (originalWidth / originalHeight);
                }

                // Limit the minimum size of the element to 20 pixels.
                float pixelsPerInch = scaler.pixelsPerInch();
                // Twenty screen pixels expressed in project units: at 40 pixels per inch the
                // minimum is 0.5.
                float minWidth = 20f / pixelsPerInch;
                float minHeight = 20f / pixelsPerInch;
                if (width < minWidth) {
                    width = minWidth;
                    height = width * (originalHeight / originalWidth);
                } else if (height < minHeight) {
                    height = minHeight;
                    width = height * (originalWidth / originalHeight);
                }

                // Keep within top and left boundary.
                float xOverflow = xOffset + width - projectWidth;
                float yOverflow = yOffset + height - projectHeight;
                if (xOffset < 0) {
                    xOffset = 0;
                }
                if (yOffset < 0) {
                    yOffset = 0;
                }

                // Keep within bottom and right boundary.
                if (xOverflow > 0) {
                    // Moves the box back by its overflow from the stored offset: project width 24,
                    // width 10 and x 20 give overflow 6 and x 14. This overrides the reset to 0
                    // above.
                    xOffset = getXOffset() - xOverflow;
                }
                if (yOverflow > 0) {
                    yOffset = getYOffset() - yOverflow;
                }

                // Keep within top and left boundary for ALL ELEMENTS.
                if (getXOffset() + width < 0) {
                    xOffset = 0;
                }
                if (getYOffset() + height < 0) {
                    yOffset = 0;
                }

                // All four values are written together only after every limit has been applied.
                setXOffset(xOffset);
                setYOffset(yOffset);
                setWidth(width);
                setHeight(height);

                setNeedsReposition(false);
            }
        }
    }

    @Override
    public int compareTo(Placing another) {
        // Sorts in ascending z-index order.
        return getZIndex().compareTo(another.getZIndex());
    }

    @Override
    public Placing clone() throws CloneNotSupportedException {
        super.clone();

        // Copies by writing this object to JSON and parsing it back, so only serialized fields
        // carry over and the copy is independent of this one.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        Placing placing = gson.fromJson(json, Placing.class);
        // The copy carries no id, shares the same placeable object and will not be repositioned.
        placing.setId(null);
        placing.setPlaceable(getPlaceable());
        placing.setNeedsReposition(false);

        return placing;
    }

    /**
     * Not serialized; set from outside and read back through isFotolia.
     */
    private transient boolean mIsFotolia;

    public void setIsFotolia(boolean isFotolia) {
        mIsFotolia = isFotolia;
    }

    public boolean isFotolia() {
        return mIsFotolia;
    }

    private transient boolean mNeedsReposition;

    /**
     * These helpers test the placing passed in, not this one; isUserPhoto compares the placeable
     * type with "UserPhoto", not the user photo type field.
     */
    public boolean isText(Placing placing) {
        return placing.getPlaceableType().equals("Text");
    }

    public boolean isWaterMark(Placing placing) {
        return placing.getPlaceableType().equals("WatermarkElement");
    }

    public boolean isElement(Placing placing) {
        return placing.getPlaceableType().equals("Element");
    }

    public boolean isUserPhoto(Placing placing) {
        return placing.getPlaceableType().equals("UserPhoto");
    }

    public boolean isPatternDesign() {
        // Reads the image source of the UserPhoto placeable, not this placing's own imageSource
        // field; any other placeable gives false.
        BaseContentModel placeable = getPlaceable();
        if (placeable instanceof UserPhoto) {
            UserPhoto userPhoto = (UserPhoto) placeable;
            return TextUtils.equals(userPhoto.getImageSource(), "pattern_design");
        }
        return false;
    }

    /**
     * Copies the rectangle's position and size, then notifies listeners once after all four values
     * are set.
     */
    public void setPlacingDimensions(RectF placingRect) {
        setXOffset(placingRect.left);
        setYOffset(placingRect.top);
        setWidth(placingRect.width());
        setHeight(placingRect.height());
        notifyModelChangedListener();
    }

    /**
     * Not serialized, so it stays false until set after parsing.
     */
    private transient boolean mRecolorable = false;

    public boolean isRecolorable() {
        return mRecolorable;
    }

    public void setRecolorable(boolean recolorable) {
        this.mRecolorable = recolorable;
    }

    /**
     * Sets the colors of the element.
     */
    public void setColors(ArrayList<HashMap<String, String>> colors) {
        this.mColors = colors;
    }

    public Integer getWatermarkElementId() {
        return mWatermarkElementId;
    }

    public void setWatermarkElementId(Integer watermarkElementId) {
        this.mWatermarkElementId = watermarkElementId;
    }

    public boolean needsReposition() {
        return mNeedsReposition;
    }

    public void setNeedsReposition(boolean needsReposition) {
        mNeedsReposition = needsReposition;
    }

    public float getSquareFootage() {
        // Rounds each side to two decimals before multiplying, then divides by 144, the square
        // inches in a square foot: a 24 x 36 box gives 864 / 144 = 6.
        return (MathUtility.twoDecimalPlaces(getWidth()) * MathUtility.twoDecimalPlaces(getHeight()) / 144.0f);
    }
}
