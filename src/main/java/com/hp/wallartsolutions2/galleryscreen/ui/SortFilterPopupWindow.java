/*
 * Builds a popup menu that lets the hosting activity pick either a sort order or a filter for a
 * list of items. The constructor inflates one shared layout and, depending on the window type,
 * shows the filter section or keeps the sort section, wiring every button's click to this object.
 * show() measures the content and places it just below the anchor view. A button click is mapped
 * to an enum value and passed to the context, which must be an Activity implementing
 * SortFilterClickResult, and then the popup dismisses itself.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.hp.wallartsolutions2.R;

public class SortFilterPopupWindow implements View.OnClickListener {

    public SortFilterPopupWindow(Context context, PopupWindowType type, SortLocation location) {

        mContext = context;
        // Throws ClassCastException right away if the context does not implement
        // SortFilterClickResult.
        mSortFilterClickResult = ((SortFilterClickResult) context);
        // Must be assigned before setContentView below, which reads it to decide whether to hide
        // the dashboard-only options.
        mSortLocation =  location;
        mWindow = new PopupWindow(context);

        mWindowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated with no parent; the type is passed in directly because
        // mPopupWindowType is only assigned on the next line.
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sort_filter_popup_layout,null),type);
        mPopupWindowType = type;
    }

    /**
     * Anchor the tooltip on the view passed
     *
     * @param anchorView
     *            The view to anchor
     */
    public void show(View anchorView) {

        // preShow refreshes mScreenWidth, which the filter x-position below depends on.
        preShow();
        int[] location = new int[2];

        anchorView.getLocationOnScreen(location);

        // Only the bottom edge of this screen-space rectangle is used for positioning.
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchorView.getWidth(), location[1] + anchorView.getHeight());

        // The content must be measured before getMeasuredWidth can be used for the right-aligned
        // x-position.
        mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sort popups stay at x 0, the left edge; for a filter popup 400 px wide in a 1080 px
        // window, x becomes 1080 - 400 = 680.
        int popxPos = 0;
        if(mPopupWindowType == PopupWindowType.FILTER){
            // align the filter popup to the right edge of the screen
            popxPos = mScreenWidth - mView.getMeasuredWidth();
        }
        // The popup's top is placed at the anchor's bottom edge so it opens directly beneath it.
        int popyPos = anchorRect.bottom;

        // With NO_GRAVITY, x and y are offsets from the top-left of the screen.
        mWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popxPos,
                popyPos);
        mView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tooltip_anim));
    }

    /**
     * prep ahead of the popup display no public methods used
     */
    protected void preShow() {
        // setContentView must have run first; the constructor always calls it, so this only fails
        // if mView is later set to null.
        if (mView == null) {
            throw new IllegalStateException(
                    "view undefined");
        }
        // to avoid border surrounding the content
        if (mBackgroundDrawable == null) {
            mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        } else {
            mWindow.setBackgroundDrawable(mBackgroundDrawable);
        }

        // Read on every show so the right alignment follows the current window width, for example
        // after rotation; the context must be an Activity.
        mScreenWidth = ((Activity) mContext).getWindow().getDecorView().getWidth();
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mView);
    }

    /**
     * set content view for this popupwindow
     *
     * @param root content view
     */
    public void setContentView(View root,PopupWindowType type) {

        mView = root;

        mWindow.setContentView(root);
        // Sort listeners are attached for both types, even though the filter type hides the sort
        // section.
        setSortItemClickListeners(root);
        // if filter then set corresponding click listeners
        if(type == PopupWindowType.FILTER){
            // The filter type gets a shadow background, shows the filter section and hides the
            // sort section; the sort type leaves section visibility as the layout defines it.
            View layout = root.findViewById(R.id.sort_filter_root);
            layout.setBackgroundResource(R.drawable.shadow_right_bottom);
            
            root.findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
            root.findViewById(R.id.sort_layout).setVisibility(View.GONE);
            setFilterItemClickListeners(root);
        }
        else{
            // if dashboard then remove most commented and most popular options dashboard should have only most recent like device
            if(mSortLocation == SortLocation.DASHBOARD){
                root.findViewById(R.id.most_popular_btn).setVisibility(View.GONE);
                root.findViewById(R.id.most_commented_btn).setVisibility(View.GONE);
            }
        }
    }

    private void setSortItemClickListeners(View root){
        root.findViewById(R.id.recent_btn).setOnClickListener(this);
        root.findViewById(R.id.most_popular_btn).setOnClickListener(this);
        root.findViewById(R.id.most_commented_btn).setOnClickListener(this);
        root.findViewById(R.id.atoz_btn).setOnClickListener(this);
    }

    private void setFilterItemClickListeners(View root){
        root.findViewById(R.id.all_btn).setOnClickListener(this);
        root.findViewById(R.id.my_contribution_btn).setOnClickListener(this);
        root.findViewById(R.id.my_favorites_btn).setOnClickListener(this);
        root.findViewById(R.id.designs_btn).setOnClickListener(this);
        root.findViewById(R.id.walls_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known button id maps to one enum value; any other id is ignored and the popup stays
        // open.
        switch(v.getId()){

            case R.id.all_btn:
                handleFilterOptionClick(FilterOptions.ALL);
                break;

            case R.id.designs_btn:
                handleFilterOptionClick(FilterOptions.DESIGNS);
                break;

            case R.id.walls_btn:
                handleFilterOptionClick(FilterOptions.WALLS);
                break;

            case R.id.recent_btn:
                handleSortOptionClick(SortOptions.RECENT);
                break;

            case R.id.most_popular_btn:
                handleSortOptionClick(SortOptions.MOSTPOPULAR);
                break;

            case R.id.most_commented_btn:
                handleSortOptionClick(SortOptions.MOSTCOMMENTED);
                break;

            case R.id.atoz_btn:
                handleSortOptionClick(SortOptions.ATOZ);
                break;

            case R.id.my_contribution_btn:
                handleFilterOptionClick(FilterOptions.MYCONTRIBUTIONS);
                break;

            case R.id.my_favorites_btn:
                handleFilterOptionClick(FilterOptions.MYFAVORITES);
                break;

            default:
                break;
        }
    }

    private void handleSortOptionClick(SortOptions option){
        // The activity is notified before the popup closes.
        mSortFilterClickResult.onSortOptionClicked(option);
        dismiss();
    }

    private void handleFilterOptionClick(FilterOptions option){
        mSortFilterClickResult.onFilterOptionClicked(option);
        dismiss();
    }

    /**
     * Implemented by the Activity passed to the constructor; receives the chosen option.
     */
    public interface SortFilterClickResult{
        public void onSortOptionClicked(SortOptions option);
        public void onFilterOptionClicked(FilterOptions option);
    }

    /**
     * will dismiss the popup
     */
    public void dismiss() {
        mWindow.dismiss();
    }

    public enum PopupWindowType{
        SORT,
        FILTER
    }

    public enum FilterOptions{
        ALL,
        MYCONTRIBUTIONS,
        MYFAVORITES,
        DESIGNS,
        WALLS
    }

    public enum SortOptions{
        RECENT,
        MOSTPOPULAR,
        MOSTCOMMENTED,
        ATOZ
    }

    public enum SortLocation{
        DASHBOARD,
        GALLERY
    }

    /**
     * When null, preShow installs a fully transparent background instead.
     */
    protected Drawable mBackgroundDrawable = null;
    protected WindowManager mWindowManager;
    protected Context mContext;
    protected View mView; // content view
    protected PopupWindow mWindow;
    /**
     * Set in preShow and read in show to right-align the filter popup.
     */
    private int mScreenWidth;
    private SortFilterClickResult mSortFilterClickResult;
    /**
     * Used in show to choose left or right alignment.
     */
    private PopupWindowType mPopupWindowType;
    /**
     * Only read during construction, so changing it afterwards does not re-show or hide the
     * dashboard buttons.
     */
    public SortLocation mSortLocation;
}
