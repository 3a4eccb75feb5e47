/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a horizontal list (PullToRefreshBottomDrawerListView); the pull runs
 * from the left edge and the loading header opens on the left.
 */
public class PullToRefreshHorizontalListView
        extends PullToRefreshBase<PullToRefreshBottomDrawerListView> {

    public PullToRefreshHorizontalListView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PullToRefreshBottomDrawerListView createRefreshableView(Context context,
                                                                      AttributeSet attrs) {
        PullToRefreshBottomDrawerListView listView = new PullToRefreshBottomDrawerListView(context, attrs);
        // The XML id belongs to the wrapper only.
        listView.setId(View.NO_ID);
        return listView;
    }

    @Override
    protected int getPullOrientation() {
        return HORIZONTAL;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollX() <= 0;
    }
}
