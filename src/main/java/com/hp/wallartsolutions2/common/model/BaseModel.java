package com.hp.wallartsolutions2.common.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base model used has the same properties for different models.
 */
public class BaseModel {

  /**
   * An interface to be implemented by observers to know the model states has changed
   */
  public interface OnModelChangedListener {
    /**
     * call this method to notify the model has changed
     */
    public void onModelChanged();
  }

  /**
   * Annotation used to exclude certain fields from parsing
   */
  @Target(ElementType.FIELD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface JsonExclude {
  }

  /**
   * Transient, so Gson neither writes nor reads the listener.
   */
  private transient OnModelChangedListener mOnModelChangedListener;

  @SerializedName("id")
  protected Integer mId;

  @SerializedName("width")
  private Float mWidth;

  @SerializedName("height")
  private Float mHeight;

  public Integer getId() {
    return mId;
  }

  public void setId(Integer id) {
    this.mId = id;
  }

  public Float getWidth() {
    // Missing or NaN width falls back to 144.
    if (mWidth == null || mWidth.isNaN()) {
      return 144.0f;
    } else {
      return mWidth;
    }
  }

  /**
   * Null throws NullPointerException on unboxing; NaN and infinite values are ignored and the old
   * width is kept.
   */
  public void setWidth(Float width) {
    if (!width.isNaN() && !width.isInfinite()) {
      this.mWidth = width;
    }
  }

  public Float getHeight() {
    // Only null falls back to 96; the setter already keeps NaN out.
    if (mHeight == null) {
      return 96.0f;
    } else {
      return mHeight;
    }
  }

  public void setOnModelChangedListener(OnModelChangedListener onModelChangedListener) {
    mOnModelChangedListener = onModelChangedListener;
  }

  public void setHeight(Float height) {
    if (!height.isNaN() && !height.isInfinite()) {
      this.mHeight = height;
    }
  }

  /**
   * @return aspect ratio of this base model
   */
  public float getAspectRatio() {
    float modelWidth = getWidth();
    float modelHeight = getHeight();

    // The ratio is always at least 1, whatever the orientation: 144 by 96 gives 1.5, and so does
    // 96 by 144. Equal sides or a non-positive side give 1.
    float aRatio = 1.0f;
    if (modelWidth > modelHeight && modelHeight > 0f) {
      aRatio = modelWidth / modelHeight;
    } else if (modelHeight > modelWidth && modelWidth > 0f) {
      aRatio = modelHeight / modelWidth;
    }
    return aRatio;
  }

  /**
   * Method to notify the change occurs in the model Object/Properties
   */
  protected void notifyModelChangedListener() {
    // Throws NullPointerException if no listener was set.
    mOnModelChangedListener.onModelChanged();
  }
}
