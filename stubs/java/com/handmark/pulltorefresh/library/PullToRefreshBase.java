/*
 * A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from this app's calls to it. Only the members the app uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that wraps a refreshable view (a list, a grid, ...). When the wrapped view is
 * scrolled to its start and the user pulls further, a loading header opens; released far enough,
 * the view goes into the refreshing state and the OnRefreshListener is called. The app ends the
 * refresh with onRefreshComplete().
 *
 * @param <T> the type of the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Finger travel per pixel of opened header. */
    private static final float FRICTION = 2.0f;

    /** How far the header must open before a release refreshes, and its size while refreshing. */
    private static final int TRIGGER_DISTANCE_DP = 64;

    /**
     * Which pulls refresh.
     */
    public enum Mode {
        /** Pulling does nothing. */
        DISABLED,
        /** Pulling from the start (the top, or the left of a horizontal list) refreshes. */
        PULL_FROM_START
    }

    /**
     * Called when the user has pulled and released far enough, or when setRefreshing() is called.
     */
    public interface OnRefreshListener<V extends View> {

        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private boolean mIsHorizontal;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;

    private int mTouchSlop;
    private int mTriggerDistance;
    private float mInitialMotion;
    private float mLastMotion;
    private float mLastOtherMotion;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mIsHorizontal = getPullOrientation() == HORIZONTAL;
        setOrientation(mIsHorizontal ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = Math.round(TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density);

        // The wrapped view is built from the same XML attributes (columns, spacing, dividers ...).
        // Those also carry this view's visibility, which must stay with the wrapper alone.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(View.VISIBLE);

        mHeaderLayout = new LoadingLayout(context, mIsHorizontal);
        mHeaderLayout.setVisibility(View.GONE);
        if (!addHeaderToRefreshableView(mHeaderLayout)) {
            addView(mHeaderLayout, mIsHorizontal
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
        addView(mRefreshableView, mIsHorizontal
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Builds the wrapped view. Called once, from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the wrapped view is scrolled to its start, so a further pull opens the
     * header.
     */
    protected abstract boolean isReadyForPull();

    /**
     * @return LinearLayout.VERTICAL (pull down from the top) or LinearLayout.HORIZONTAL (pull
     * right from the left edge).
     */
    protected int getPullOrientation() {
        return VERTICAL;
    }

    /**
     * Lets a subclass put the loading header inside the wrapped view (a list header row) instead
     * of above it. The header's size along the pull direction is set through its LayoutParams.
     *
     * @return true if the subclass placed the header
     */
    protected boolean addHeaderToRefreshableView(View header) {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        mMode = mode;
        mIsBeingDragged = false;
        // A refresh already running keeps its header until onRefreshComplete().
        if (mode == Mode.DISABLED && !isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Starts a refresh as a completed pull would: shows the loading header and calls the
     * OnRefreshListener.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(State.REFRESHING);
        }
    }

    /**
     * Ends the refresh and closes the header.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = getMotion(event);
                mLastOtherMotion = getOtherMotion(event);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The content stays still while a refresh runs.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float motion = getMotion(event);
                    final float diff = motion - mLastMotion;
                    final float otherDiff = Math.abs(getOtherMotion(event) - mLastOtherMotion);
                    if (diff > mTouchSlop && diff > otherDiff) {
                        mLastMotion = motion;
                        mIsBeingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialMotion = mLastMotion = getMotion(event);
                    mLastOtherMotion = getOtherMotion(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = getMotion(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private float getMotion(MotionEvent event) {
        return mIsHorizontal ? event.getX() : event.getY();
    }

    private float getOtherMotion(MotionEvent event) {
        return mIsHorizontal ? event.getY() : event.getX();
    }

    /**
     * Opens the header by the pulled distance and switches between "pull" and "release" labels.
     */
    private void pullEvent() {
        final int size = Math.round(Math.max(mLastMotion - mInitialMotion, 0f) / FRICTION);
        setHeaderSize(size);
        if (size != 0) {
            if (mState != State.PULL_TO_REFRESH && size <= mTriggerDistance) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && size > mTriggerDistance) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                setHeaderSize(0);
                break;
            case PULL_TO_REFRESH:
                mHeaderLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                mHeaderLayout.releaseToRefresh();
                break;
            case REFRESHING:
                mHeaderLayout.refreshing();
                setHeaderSize(mMode != Mode.DISABLED ? mTriggerDistance : 0);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
    }

    private void setHeaderSize(int size) {
        ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
        if (params != null) {
            if (mIsHorizontal) {
                params.width = size;
            } else {
                params.height = size;
            }
            mHeaderLayout.setLayoutParams(params);
        }
        mHeaderLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared start check for lists and grids: the first item is showing and not scrolled past.
     */
    static boolean isFirstItemVisible(AbsListView view) {
        final Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (view.getFirstVisiblePosition() == 0) {
            final View firstChild = view.getChildAt(0);
            return firstChild == null || firstChild.getTop() >= view.getPaddingTop();
        }
        return false;
    }
}
