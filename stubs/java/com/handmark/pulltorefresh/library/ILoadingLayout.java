/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

/**
 * The text side of the loading header that PullToRefreshBase shows while the user pulls and while
 * it refreshes.
 */
public interface ILoadingLayout {

    /**
     * Sets the second line of the header, e.g. the time of the last refresh. An empty label hides
     * the line.
     */
    void setLastUpdatedLabel(CharSequence label);
}
