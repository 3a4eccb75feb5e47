/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header that opens while the user pulls: a spinner, a state label and an optional
 * "last updated" line. Built in code, so it needs no resources.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private static final String PULL_LABEL = "Pull to refresh\u2026";
    private static final String RELEASE_LABEL = "Release to refresh\u2026";
    private static final String REFRESHING_LABEL = "Loading\u2026";

    private final ProgressBar mProgressBar;
    private final TextView mLabel;
    private final TextView mSubLabel;

    /**
     * @param horizontalPull true when the header opens sideways (a horizontal list), which stacks
     *                       the spinner above the text so the header stays narrow.
     */
    LoadingLayout(Context context, boolean horizontalPull) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(horizontalPull ? VERTICAL : HORIZONTAL);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (horizontalPull) {
            progressParams.bottomMargin = padding;
        } else {
            progressParams.rightMargin = padding * 2;
        }
        addView(mProgressBar, progressParams);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        textColumn.setGravity(Gravity.CENTER_HORIZONTAL);

        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, horizontalPull ? 11 : 14);
        mLabel.setText(PULL_LABEL);
        textColumn.addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        mSubLabel = new TextView(context);
        mSubLabel.setGravity(Gravity.CENTER);
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, horizontalPull ? 9 : 11);
        mSubLabel.setVisibility(View.GONE);
        textColumn.addView(mSubLabel, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        addView(textColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            mSubLabel.setVisibility(View.GONE);
        } else {
            mSubLabel.setText(label);
            mSubLabel.setVisibility(View.VISIBLE);
        }
    }

    void pullToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mLabel.setText(PULL_LABEL);
    }

    void releaseToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mLabel.setText(RELEASE_LABEL);
    }

    void refreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLabel.setText(REFRESHING_LABEL);
    }

    void reset() {
        mProgressBar.setVisibility(View.GONE);
        mLabel.setText(PULL_LABEL);
    }
}
