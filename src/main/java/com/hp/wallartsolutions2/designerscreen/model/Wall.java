/*
 * Holds a wall's color and its ordered list of placings, which is edited in place through add,
 * remove and replace calls.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Wall extends BaseModel {

    @SerializedName("placings")
    @JsonExclude
    private List<Placing> mWallPlacings = new ArrayList<>();

    public List<Placing> getPlacings() {
        return mWallPlacings;
    }

    @SerializedName("color")
    private String mColor;

    public void setPlacings(List<Placing> mPlacings) {
        this.mWallPlacings = mPlacings;
    }

    public void updatePlacing(Placing updatedPlacing) {
        // Matches by equals and replaces the first equal placing; a placing not on the wall is
        // ignored.
        int index = mWallPlacings.indexOf(updatedPlacing);

        if (index >= 0)
            mWallPlacings.set(index, updatedPlacing);
    }

    public void addPlacing(Placing toAdd) {
        mWallPlacings.add(toAdd);
    }

    public void removePlacing(Placing placing) {
        mWallPlacings.remove(placing);
    }

    /**
     * Only flags the placing for destruction; unlike removePlacing, it leaves the placing in the
     * list.
     */
    public void setPlacingDeleted(Placing updatedPlacing) {
        updatedPlacing.setDestroy(true);
    }

    public String getColor() {
        return this.mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }
}
