/*
 * Holds one text item's placement on a design as a Gson-mapped record, built by copying a Placing.
 * The Placing's placeable id becomes the text id, and id, width and height go through setters
 * inherited from BaseModel. The x and y offsets read back as 0 when unset.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseModel;

public class TextPlacing extends BaseModel {

	@SerializedName("zindex")
	private Integer mZIndex;

	@SerializedName("updated_at")
	private String mUpdatedAt;
	
	@SerializedName("text_id")
	private Integer mTextId;

	@SerializedName("y_offset")
	private Float mYOffset;

	@SerializedName("created_at")
	private String mCreatedAt;

	@SerializedName("locked")
	private Boolean mLocked;

	@SerializedName("x_offset")
	private Float mXOffset;

	@SerializedName("angle")
	private Float mAngle;
	
	@SerializedName("_destroy")
	private Boolean mDestroy;
		
	/**
	 * Copies every placement field from the given Placing, so the new object starts with the same
	 * geometry, timestamps, lock state and z-index.
	 */
	public TextPlacing(Placing placing) {

		setId(placing.getId());
		setWidth(placing.getWidth());
		setXOffset(placing.getXOffset());
		setAngle(placing.getAngle());
		setHeight(placing.getHeight());
		setUpdatedAt(placing.getUpdatedAt());
		// The Placing's generic placeable id is stored here as the text id, which is the only
		// renamed field in the copy.
		setTextId(placing.getPlaceableId());
		setYOffset(placing.getYOffset());
		setCreatedAt(placing.getCreatedAt());
		setLocked(placing.isLocked());
		setZIndex(placing.getZIndex());
	}

	/**
	 * Returns the same field as getLocked, so both read the same lock state.
	 */
	public Boolean ismLocked() {
		return mLocked;
	}

	public void setLocked(boolean locked) {
		mLocked = locked;
	}

	public Integer getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int zIndex) {
		mZIndex = zIndex;
	}

	public void setXOffset(Float xOffset) {
		mXOffset = xOffset;
	}

	/**
	 * Falls back to 0 when no x offset was set, so callers get a number, not null. For example, a
	 * record parsed without x_offset yields 0.0.
	 */
	public Float getXOffset() {
		if (mXOffset == null) {
			return 0.0F;
		}
		return mXOffset.floatValue();
	}

	/**
	 * Same fallback as getXOffset: a missing y offset reads as 0.0.
	 */
	public Float getYOffset() {
		if (mYOffset == null) {
			return 0.0F;
		}
		return mYOffset.floatValue();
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

	public String getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(String createdAt) {
		mCreatedAt = createdAt;
	}

	public String getUpdatedAt() {
		return mUpdatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		mUpdatedAt = updatedAt;
	}

	public Integer getTextId() {
		return mTextId;
	}

	public void setTextId(Integer mTextId) {
		this.mTextId = mTextId;
	}

	public Boolean getLocked() {
		return mLocked;
	}

	public void setLocked(Boolean mLocked) {
		this.mLocked = mLocked;
	}

}
