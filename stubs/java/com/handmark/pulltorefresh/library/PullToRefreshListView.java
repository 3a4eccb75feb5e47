/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. As in the library, the loading header sits in a header row
 * of the list, so the list's first data item has position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Its own id, so its saved state never lands on the wrapper.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean addHeaderToRefreshableView(View header) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        getRefreshableView().addHeaderView(frame, null, false);
        return true;
    }

    @Override
    protected boolean isReadyForPull() {
        return isFirstItemVisible(getRefreshableView());
    }
}
