package com.hp.wallartsolutions2.designerscreen.model;

/**
 * A width and height pair, in inches, used by Project to hand back a computed tile size.
 */
public class Size {

    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A size with a zero side covers no area, which callers read as "no size known yet".
     */
    public boolean isEmpty() {
        return width == 0 || height == 0;
    }

    @Override
    public String toString() {
        return "Size(" + width + ", " + height + ")";
    }
}
