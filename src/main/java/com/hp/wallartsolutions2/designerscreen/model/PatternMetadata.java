/*
 * Gson model of two pattern properties, with no accessors, so only code in the same package can
 * read them.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class PatternMetadata {

    @SerializedName("horizontalRapportsPostcard")
    double mHorizontalRapportsPostcard;

    @SerializedName("recolorable")
    boolean mRecolorable;


}
