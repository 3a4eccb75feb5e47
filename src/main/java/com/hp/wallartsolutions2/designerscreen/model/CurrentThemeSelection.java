/*
 * Holds a list of Theme objects and an int index. Both are read and written through unchecked
 * setters, so the index may fall outside the list.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import java.util.List;

public class CurrentThemeSelection {
    private int mIndex;
    private List<Theme> mThemeList;

    public int getIndex() {
        return this.mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public List<Theme> getThemeList() {
        return this.mThemeList;
    }

    public void setThemeList(List<Theme> mThemeList) {
        this.mThemeList = mThemeList;
    }
}
