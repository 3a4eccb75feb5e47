package com.hp.wallartsolutions2.dashboard.model;

/**
 * One entry of the dashboard search suggestions: a project name or a tag. Two suggestions are
 * equal when both the text and the kind match, so a set keeps a name and an identical tag apart
 * but drops repeats of either.
 */
public class SearchSuggestion {

    private String mName;
    private boolean mIsTag;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isTag() {
        return mIsTag;
    }

    public void setTag(boolean isTag) {
        mIsTag = isTag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchSuggestion other = (SearchSuggestion) o;
        if (mIsTag != other.mIsTag) {
            return false;
        }
        return mName != null ? mName.equals(other.mName) : other.mName == null;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mIsTag ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // ArrayAdapter and AutoCompleteTextView fall back to toString for the text they show.
        return mName;
    }
}
