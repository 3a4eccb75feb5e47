/*
 * Holds the pattern categories, the current page of searched patterns, a running list of every
 * searched pattern, and a stack of selected indexes. Setting a search page tags its photos with
 * the pattern source and scene type, then appends them to the running list.
 * getUserPhotoForSelectedPattern searches that running list by id. getInstance creates the shared
 * instance lazily, and it stays until cleanup drops it.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.util.Log;

import com.hp.wallartsolutions2.designerscreen.model.PatternCategory;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Class contains all patterns data for the application (Singleton object)
 */
public class PatternsDataContainer {

    private static PatternsDataContainer mPatternsDataContainer = null;
    private final String TAG = PatternsDataContainer.class.getSimpleName();
    private ArrayList<PatternCategory> mPatternCategories;
    private ArrayList<UserPhoto> mSearchedPatterns;
    private ArrayList<UserPhoto> mAllSearchedPattern;

    private Stack<Integer> mSelectedIndex;

    public PatternsDataContainer() {
        mPatternCategories = new ArrayList<>();
        mSearchedPatterns = new ArrayList<>();
        mAllSearchedPattern = new ArrayList<>();
        mSelectedIndex = new Stack<Integer>();
    }

    public static synchronized PatternsDataContainer getInstance() {
        if (null == mPatternsDataContainer) {
            mPatternsDataContainer = new PatternsDataContainer();
        }
        return mPatternsDataContainer;
    }

    public ArrayList<PatternCategory> getPatternCategories() {
        return mPatternCategories;
    }

    /**
     * Null is ignored. Otherwise the old list is cleared, which also empties it for anyone still
     * holding it, and the argument itself is kept rather than copied.
     */
    public void setPatternCategories(ArrayList<PatternCategory> patternCategories) {
        if (patternCategories != null) {
            mPatternCategories.clear();
            mPatternCategories = patternCategories;
        }
    }

    /**
     * Returns the sub-categories of the first category whose id matches, or a new empty list when
     * none matches.
     */
    public ArrayList<PatternCategory> getPatternSubCategories(int categoryId) {
        ArrayList<PatternCategory> patternCategories = new ArrayList<>();
        for (PatternCategory pd : mPatternCategories) {
            if (pd.getId() == categoryId) {
                patternCategories = pd.getPatternSubCategories();
                break;
            }
        }
        return patternCategories;
    }

    /**
     * Clears only the categories; the search lists, the index stack and the shared instance are
     * left as they are.
     */
    public void cleanUp() {
        mPatternCategories.clear();
    }


    public ArrayList<UserPhoto> getSearchedPatterns() {
        return mSearchedPatterns;
    }

    public ArrayList<UserPhoto> getmAllSearchedPattern() {
        return mAllSearchedPattern;
    }

    /**
     * Keeps the argument as the current page and appends its items to the running list. Calling
     * this once per page collects every result seen until clearAllSearchedPatternList is called.
     */
    public void setSearchedPatterns(ArrayList<UserPhoto> mSearchedPatterns) {
        if (mSearchedPatterns != null) {
            this.mSearchedPatterns.clear();
            this.mSearchedPatterns = mSearchedPatterns;
            updatePatternParams(this.mSearchedPatterns);
            setAllSearchedPattern(mSearchedPatterns);
        }
    }

    public void clearAllSearchedPatternList() {
        mAllSearchedPattern.clear();
    }

    public void setAllSearchedPattern(ArrayList<UserPhoto> searchedPattern) {
        if (mAllSearchedPattern != null) {
            mAllSearchedPattern.addAll(searchedPattern);
            updatePatternParams(mSearchedPatterns);
        }
    }

    private void updatePatternParams(ArrayList<UserPhoto> userPhotos) {
        for (UserPhoto photo : userPhotos) {
            photo.setImageSource("pattern_design");
            photo.setUserPhotoType("UserPhotoScene");
        }
    }

    /**
     * A linear search that compares each id, as text, to selectPattern; returns null when no
     * pattern in the running list matches.
     */
    public UserPhoto getUserPhotoForSelectedPattern(String selectPattern) {
        for (UserPhoto photo : mAllSearchedPattern) {
            if (String.valueOf(photo.getId()).equals(selectPattern)) {
                return photo;
            }
        }

        return null;
    }

    public void clearSearchedPatternList() {
        mSearchedPatterns.clear();
    }

    /**
     * Drops the shared instance, so the next getInstance builds a fresh one. This instance's page
     * list becomes null, so a later addPattern or setSearchedPatterns on it throws
     * NullPointerException.
     */
    public void cleanup() {
        mSearchedPatterns = null;
        mPatternsDataContainer = null;
        mPatternsDataContainer = null;
    }

    public void addPattern(UserPhoto photo) {
        mSearchedPatterns.add(photo);
    }

    public void pushIndex(int index) {
        mSelectedIndex.push(new Integer(index));
        Log.d(TAG, "pushIndex index " + index);
        Log.d(TAG, "pushIndex mSelectedIndex " + mSelectedIndex.toString());
    }

    /**
     * Returns -1 for an empty stack; since -1 can also be pushed, use isIndexStackEmpty to tell
     * the two apart.
     */
    public int popIndex() {
        int popVal = -1;
        if (!mSelectedIndex.empty()) {
            popVal = mSelectedIndex.pop().intValue();
        }

        Log.d(TAG, "popIndex popVal " + popVal);
        Log.d(TAG, "popIndex mSelectedIndex " + mSelectedIndex.toString());


        return popVal;
    }

    public boolean isIndexStackEmpty() {
        return mSelectedIndex.empty();
    }
}
