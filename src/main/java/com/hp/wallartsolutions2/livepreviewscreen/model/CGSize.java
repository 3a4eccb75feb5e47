package com.hp.wallartsolutions2.livepreviewscreen.model;

/**
 * Width and height pair of a wall poster. The fields are public and mutable: WallPosterBuilder
 * rescales them in place, and WallPoster saves them with the room through Gson.
 */
public class CGSize {

    public float width;
    public float height;

    public CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "CGSize[" + width + ", " + height + "]";
    }
}
