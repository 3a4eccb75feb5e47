/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list fed by a ListAdapter: one row of the adapter's views, rebuilt
 * whenever the adapter reports a data change. Item clicks are left to the views the adapter
 * makes.
 */
public class PullToRefreshBottomDrawerListView extends HorizontalScrollView {

    private LinearLayout mItemContainer;
    private ListAdapter mAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public PullToRefreshBottomDrawerListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshBottomDrawerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        mItemContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mItemContainer, new HorizontalScrollView.LayoutParams(
                HorizontalScrollView.LayoutParams.WRAP_CONTENT,
                HorizontalScrollView.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mItemContainer.removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        populate();
        scrollTo(0, 0);
    }

    /**
     * Asks the adapter for every item view. With a single view type the view already at a
     * position is handed back as convertView, as a list recycles its rows.
     */
    private void populate() {
        final int count = mAdapter != null ? mAdapter.getCount() : 0;
        final boolean canReuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
        for (int position = 0; position < count; position++) {
            View oldView = position < mItemContainer.getChildCount()
                    ? mItemContainer.getChildAt(position) : null;
            View itemView = mAdapter.getView(position, canReuse ? oldView : null, mItemContainer);
            if (itemView != oldView) {
                if (oldView != null) {
                    mItemContainer.removeViewAt(position);
                }
                if (itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                mItemContainer.addView(itemView, position);
            }
        }
        while (mItemContainer.getChildCount() > count) {
            mItemContainer.removeViewAt(mItemContainer.getChildCount() - 1);
        }
    }
}
