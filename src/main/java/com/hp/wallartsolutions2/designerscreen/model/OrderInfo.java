/*
 * Holds one order line as plain mutable state: price, name, size, height, width, total area and
 * type as text, plus a Materials and a Placing reference. Each value is stored and returned
 * through its own setter and getter, with nothing computed or checked, so getmTotalArea returns
 * whatever a caller stored rather than width times height.
 */
package com.hp.wallartsolutions2.designerscreen.model;

public class OrderInfo {

    /**
     * Prices and dimensions are kept as text exactly as given, so callers must parse them; each is
     * null until its setter runs.
     */
    private String mItemPrice;
    private String mItemName;
    private String mItemSizeValue;
    private String mHeight;
    private String mWidth;
    private String mTotalArea;
    private String type;

    public Materials getmMaterial() {
        return mMaterial;
    }

    public void setmMaterial(Materials mMaterial) {
        this.mMaterial = mMaterial;
    }

    /**
     * Although declared below its accessors, this field behaves like the others; both object
     * references start null because the no-argument constructor assigns nothing.
     */
    private Materials mMaterial;
    private Placing placing;

    public OrderInfo() {
    }

    public String getPrice() {
        return mItemPrice;
    }

    public void setPrice(String mItemPrice) {
        this.mItemPrice = mItemPrice;
    }

    public String getItemSizeValue() {
        return mItemSizeValue;
    }

    public void setItemSizeValue(String mItemSizeValue) {
        this.mItemSizeValue = mItemSizeValue;
    }

    public String getmItemName() {
        return mItemName;
    }

    public void setmItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public String getmHeight() {
        return mHeight;
    }

    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public String getmWidth() {
        return mWidth;
    }

    public String getmTotalArea() {
        return mTotalArea;
    }

    public void setmTotalArea(String mTotalArea) {
        this.mTotalArea = mTotalArea;
    }

    public Placing getPlacing() {
        return placing;
    }

    public void setPlacing(Placing placing) {
        this.placing = placing;
    }

    public void setmWidth(String mWidth) {
        this.mWidth = mWidth;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
