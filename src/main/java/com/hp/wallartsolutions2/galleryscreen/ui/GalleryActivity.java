/*
 * Shows a paged, four-column grid of shared gallery designs that the user can narrow by category
 * tab, sort option, filter option and free-text search, and lets them open a design, view its
 * details or toggle it as a favourite. Every change of criteria leads to fetchGalleryDesigns,
 * which builds a query URL from the current category, sort, filter, search text and page index,
 * sends it through RequestHandler and writes the parsed items into the shared Gallery singleton
 * that the adapter displays. mPageIndex, mIsPaginationEnd and mGalleryRequestId together drive
 * scroll-triggered paging and discard replies to superseded requests. Category taps and clearing
 * the search empty the search box, and its TextWatcher then issues the unfiltered reload, so the
 * watcher must be registered before the first category is set. Favourite toggles update the item
 * at once and roll back if the server call fails or reports anything but success.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.dashboard.ui.DesignInfoDialogFragment;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.galleryscreen.adapter.GalleryScreenAdapter;
import com.hp.wallartsolutions2.galleryscreen.model.Gallery;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;
import com.hp.wallartsolutions2.galleryscreen.model.MarkFavoriteResponse;

import java.util.Arrays;
import java.util.List;

/**
 * This is the Gallery Screen activity.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener,
        SortFilterPopupWindow.SortFilterClickResult, GalleryScreenAdapter.DesignClickListener,
        NotificationManager.Observer, BaseActivity.OnTouchOutsideViewListener {

    /**
     * Container whose layout width is animated between 0 and 280 dp to open and close the search
     * field.
     */
    private LinearLayout mSearchView;
    private RecyclerView mGalleryRecyclerView;
    /**
     * mOldSelectedView holds the category tab currently shown as selected, so setViewSelected can
     * deselect it before selecting the new one.
     */
    private View mSearchBtn, mSortBtn, mFilterBtn, mAllOptionBtn, mWallCoveringBtn, mWallCanvasBtn,
            mWallPosterBtn, mWallDecalBtn, mClearSearchBtn, mOldSelectedView;
    private TextView mSortTextview, mFilterTextview;
    private ValueAnimator mAnimator;
    private GalleryScreenAdapter mGalleryScreenAdapter;
    private EditText mSearchAutoCompleteView;
    /**
     * mIsPaginationEnd stops scroll-triggered paging after an empty page; mIsForceCleared marks
     * that the next empty search text came from clearSearchString, so the TextWatcher reloads even
     * if the previous text was longer than one character.
     */
    private boolean mIsPaginationEnd, mIsForceCleared;
    /**
     * One-based page number sent as the page parameter; resetPagination returns it to 1, which
     * also makes the next successful reply replace the gallery list instead of appending to it.
     */
    private int mPageIndex = 1;
    /**
     * Incremented on every fetch and captured by its callbacks; a reply is applied only if no
     * newer fetch has started since.
     */
    private int mGalleryRequestId;
    /**
     * Search text captured just before each edit, so afterTextChanged can tell that the user
     * deleted the last remaining character.
     */
    private String mPrevSearchString;
    /**
     * Only the category is kept when sort and filter are reset; changing category resets both sort
     * and filter to the RECENT and ALL values below.
     */
    private DesignCategory mDesignCategory = DesignCategory.ALL;
    private SortStates mSortState = SortStates.RECENT;
    private FilterStates mFilterState = FilterStates.ALL;

    /**
     * Each value maps to a sort_by query value in getSortState and to a label in
     * getSortStateString.
     */
    private enum SortStates {
        RECENT,
        MOST_POPULAR,
        MOST_COMMENTED,
        ALPHABETIC,
    }

    /**
     * Each value maps to a filter_by query value in getFilterState; MY_CONTRIBUTIONS and
     * MY_FAVORITES also add a list of item ids from preferences.
     */
    private enum FilterStates {
        ALL,
        MY_CONTRIBUTIONS,
        MY_FAVORITES,
        DESIGNS,
        WALLS,
    }

    /**
     * Each value except ALL maps to a category query value in getDesignCategory; ALL omits the
     * category parameter entirely.
     */
    private enum DesignCategory {
        ALL,
        WALL_COVER,
        POSTER,
        DECAL,
        CANVAS,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        init();
    }

    /**
     * Order matters: views are looked up first, listeners (including the search TextWatcher) are
     * attached before setCategoryAndFetchGalleryItems, because that call triggers the first fetch
     * only through the watcher.
     */
    private void init() {
        setCategoryText();
        mSearchBtn = findViewById(R.id.search_btn);
        mSortBtn = findViewById(R.id.sort_btn);
        mFilterBtn = findViewById(R.id.filter_btn);
        mAllOptionBtn = findViewById(R.id.all_btn);
        mWallCoveringBtn = findViewById(R.id.wall_covering_btn);
        mWallCanvasBtn = findViewById(R.id.canvas_btn);
        mWallPosterBtn = findViewById(R.id.poster_btn);
        mWallDecalBtn = findViewById(R.id.decal_btn);
        mSortTextview = (TextView) findViewById(R.id.sort_text);
        mFilterTextview = (TextView) findViewById(R.id.filter_text);
        mGalleryRecyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        mSearchView = (LinearLayout) findViewById(R.id.search_view);
        mSearchAutoCompleteView = (EditText) findViewById(R.id.search_auto_complete_view);
        mClearSearchBtn = findViewById(R.id.clear_search_btn);

        // Registers the keyboard search action; must run after mSearchAutoCompleteView has been
        // found.
        initSearchAutoCompleteView();
        initSearchViewAnimation();

        setListeners();
        // Must run before any tab click, since setViewSelected dereferences mOldSelectedView.
        setInitialViewSelected();
        // Loads the first page with every category, RECENT sort, ALL filter and no search text.
        setCategoryAndFetchGalleryItems(DesignCategory.ALL);
    }

    /**
     * This is used to set ellipsized text for small screen devices.
     */
    private void setCategoryText() {
        TextView allOptionText = (TextView) findViewById(R.id.all_option_text);
        TextView wallCoverText = (TextView) findViewById(R.id.wall_covering_text);
        TextView canvasText = (TextView) findViewById(R.id.canvas_option_text);
        TextView posterText = (TextView) findViewById(R.id.poster_option_text);
        TextView decalText = (TextView) findViewById(R.id.decal_option_text);
        String all = getString(R.string.all);
        String wallCover = getString(R.string.wall_coverings);
        String canvas = getString(R.string.canvas);
        String poster = getString(R.string.wall_poster);
        String decal = getString(R.string.cutout);

        double deviceInches = DeviceUtitlity.getDeviceInches(this);
        // True for any screen under 10 inches, so every screen below that size gets the shortened
        // labels.
        if (deviceInches < 8 || deviceInches < 10) {
            all = getEllipsizeString(all);
            wallCover = getEllipsizeString(wallCover);
            canvas = getEllipsizeString(canvas);
            poster = getEllipsizeString(poster);
            decal = getEllipsizeString(decal);

        }

        allOptionText.setText(all);
        wallCoverText.setText(wallCover);
        canvasText.setText(canvas);
        posterText.setText(poster);
        decalText.setText(decal);
    }

    /**
     * Labels longer than 13 characters keep their first 11 characters plus "...", e.g. a
     * 20-character label becomes 14 characters; a label of 13 characters or fewer is returned
     * unchanged.
     */
    private String getEllipsizeString(String text) {
        String result = text;
        if (text.length() > 13) {
            result = text.substring(0, 11) + "...";
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deploy-status polling starts on every resume and is stopped again in onStop.
        DeployStatusMessage.getInstance(this).initiateDeployStatus();
    }

    @Override
    public void onTouchOutside(View view, MotionEvent event) {
        // Called by BaseActivity for touches outside mSearchView, as registered in
        // initSearchViewAnimation.
        collapseSearchView();
        hideSearchKeyboard();
    }

    private void initSearchAutoCompleteView() {
        mSearchAutoCompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action with non-empty text starts a search from page 1;
                // otherwise false is returned so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isSearchPresent()) {
                        resetPagination();
                        hideSearchKeyboard();
                        fetchGalleryDesigns(true, getSearchString());
                        handled = true;
                    }
                }
                return handled;
            }
        });

    }

    /**
     * This is used to init the search view animation.
     */
    private void initSearchViewAnimation() {
        // The expanded width is 280 dp converted to pixels for this screen's density; one animator
        // for it is built once and reused by expandSearchView.
        int width = DeviceUtitlity.convertDpToPx(this, 280);
        mAnimator = slideAnimator(0, width);
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        // Starts the search container at zero width so the first expand grows it from nothing.
        layoutParams.width = 0;
        mSearchView.setLayoutParams(layoutParams);

        // Routes touches outside the search container to onTouchOutside, which collapses it.
        setOnTouchOutsideViewListener(mSearchView, this);

    }

    private ValueAnimator slideAnimator(int start, int end) {

        // Animates an integer width from start to end; each frame writes the value straight into
        // mSearchView's layout width.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Width
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
                layoutParams.width = value;
                mSearchView.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    private void expandSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
        // Reuses the 0-to-280 dp animator, so expanding always starts from zero width.
        mAnimator.start();
    }

    /**
     * This is used to collapse the search view.
     */
    private void collapseSearchView() {
        // Collapses from the current width, not from the full 280 dp, so a partly opened view
        // shrinks from where it is.
        int finalWidth = mSearchView.getWidth();
        ValueAnimator animator = slideAnimator(finalWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding only at the end keeps the shrinking field visible during the animation.
                mSearchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * This is used to set various listeners.
     */
    private void setListeners() {
        // These three notifications carry the position of a changed item; update() refreshes that
        // cell. The observer is removed in onDestroy.
        NotificationManager.getInstance().addObserver("on_comment_success", this);
        NotificationManager.getInstance().addObserver("on_like_success", this);
        NotificationManager.getInstance().addObserver("on_unlike_success", this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mAllOptionBtn.setOnClickListener(this);
        mWallCoveringBtn.setOnClickListener(this);
        mWallCanvasBtn.setOnClickListener(this);
        mWallPosterBtn.setOnClickListener(this);
        mWallDecalBtn.setOnClickListener(this);
        mClearSearchBtn.setOnClickListener(this);

        mSearchAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Records the text before the edit; afterTextChanged compares it with the new
                // text.
                mPrevSearchString = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reloads without search when the box was emptied by clearSearchString, or when a
                // one-character search was shortened, e.g. "a" deleted to "". Shortening "ab" to
                // "a" falls to the else branch and keeps the current results.
                if ((editable.length() < 1 && mIsForceCleared) || (mPrevSearchString.length() == 1 && mPrevSearchString.length() > editable.length())) {
                    mIsForceCleared = false;
                    mClearSearchBtn.setVisibility(View.GONE);
                    // The reload after a cleared search starts again at page 1.
                    resetPagination();
                    fetchGalleryDesigns(false, "");
                } else {
                    // Any other edit, including typing the first character, shows the clear button
                    // without fetching.
                    mClearSearchBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * This is used to set All option view as default Selected.
     */
    private void setInitialViewSelected() {
        mAllOptionBtn.setSelected(true);
        // Seeds the tab tracker so the first setViewSelected call has a view to deselect.
        mOldSelectedView = mAllOptionBtn;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_btn:
                // Tells the dashboard to refresh before leaving; super.onBackPressed is called
                // directly so the override below does not send the notification a second time.
                NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
                super.onBackPressed();
                break;
            case R.id.search_btn:
                handleSearchBtnClick();
                break;
            case R.id.clear_search_btn:
                clearSearch();
                break;
            case R.id.sort_btn:
                handleSortBtnClick(view);
                break;
            case R.id.filter_btn:
                handleFilterBtnClick(view);
                break;
            case R.id.all_btn:
                handleAllOptionClick(view);
                break;
            case R.id.wall_covering_btn:
                handleWallCoverClick(view);
                break;
            case R.id.canvas_btn:
                handleWallCanvasClick(view);
                break;
            case R.id.poster_btn:
                handleWallPosterClick(view);
                break;
            case R.id.decal_btn:
                handleWallDecalClick(view);
                break;
        }
    }

    /**
     * Closes the keyboard and search field, then empties the text, which triggers the watcher's
     * reload without search.
     */
    private void clearSearch() {
        hideSearchKeyboard();
        collapseSearchView();
        clearSearchString();
    }

    @Override
    public void update(String notificationName, Bundle extra) {
        // All three notifications are handled the same way: the grid cell at the bundled position
        // is redrawn.
        switch (notificationName) {
            case "on_comment_success":
                refreshGalleryItem(extra);
                break;
            case "on_like_success":
                refreshGalleryItem(extra);
                break;
            case "on_unlike_success":
                refreshGalleryItem(extra);
                break;
        }
    }

    /**
     * This is used to notify the adapter to refresh that particular item.
     */
    private void refreshGalleryItem(Bundle positionBundle) {
        if (positionBundle != null) {
            // A bundle with position -1 is ignored; otherwise only that one adapter item is
            // rebound.
            int position = positionBundle.getInt("gallery_item_position");
            if (position != -1) {
                mGalleryScreenAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from all three notifications added in setListeners.
        NotificationManager.getInstance().removeObserver(this);
        // Empties the shared Gallery list when this screen is destroyed.
        Gallery.getInstance().cleanup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with initiateDeployStatus in onResume.
        DeployStatusMessage.getInstance(this).stopPolling();
    }

    /**
     * This is used to fetch the gallery items from server. For search pass the param searchBy as true.
     */
    private void fetchGalleryDesigns(final boolean searchBy, String searchString) {
        // Each fetch gets a new id; callbacks compare it with the field to ignore replies that a
        // later fetch has superseded.
        final int requestId = ++mGalleryRequestId;
        String url = getGalleryUrl(searchBy, searchString, mPageIndex);
        // An empty URL means MY_CONTRIBUTIONS or MY_FAVORITES was chosen with no stored ids, so no
        // request is sent and the no-results path below runs.
        if (!TextUtils.isEmpty(url)) {
            if (NetworkCheckUtility.isNetworkAvailable(this)) {

                // Progress text: the searching message for a search on page 1, the first-load
                // message while no adapter exists yet, otherwise the generic loading message.
                DialogUtils.showProgress(this, searchBy && mPageIndex == 1 ? getString(R.string.searching) : mGalleryScreenAdapter == null ? getString(R.string.loading_hp_gallery) : getString(R.string.loading));

                RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Responses to requests that have since been superseded are ignored.
                        if (requestId != mGalleryRequestId) {
                            return;
                        }
                        // The reply is a JSON array of gallery items; an empty array means this
                        // page has no results.
                        GalleryItem[] galleryItems = new Gson().fromJson(response, GalleryItem[].class);
                        if (galleryItems.length > 0) {
                            Gallery gallery = Gallery.getInstance();
                            // Page 1 replaces the shared list; later pages are appended by
                            // setAndUpdateGalleryItems.
                            if (mPageIndex == 1) {
                                gallery.cleanup();
                            }
                            gallery.setAndUpdateGalleryItems(GalleryActivity.this, Arrays.asList(galleryItems));

                            // The adapter and its scroll listener are created only once, on the
                            // first reply with items.
                            if (mGalleryScreenAdapter == null) {
                                setAdapter();
                            } else {
                                mGalleryScreenAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty first page clears the grid and tells the user; an empty
                            // later page rolls mPageIndex back to the last page that had items.
                            if (mPageIndex == 1) {
                                Gallery.getInstance().cleanup();
                                showNoContentDialog();
                            } else {
                                mPageIndex = mPageIndex - 1;
                            }

                            // Stops the scroll listener from requesting further pages until
                            // resetPagination runs.
                            mIsPaginationEnd = true;
                            refreshGalleryItems();
                        }
                        DialogUtils.dismissProgress();
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Stale failures are ignored too, so an old error dialog cannot appear
                        // over newer results.
                        if (requestId != mGalleryRequestId) {
                            return;
                        }
                        // Redraws the grid with whatever the shared list already holds before the
                        // error dialog is shown.
                        refreshGalleryItems();
                        showError(error);
                        DialogUtils.dismissProgress();
                    }
                });
            } else {
                // Without a network no request or progress dialog is started; showError(null)
                // shows the dialog for status 500.
                showError(null);
            }
        } else {
            // Clears and redraws the grid so items from the previous criteria are not left on
            // screen.
            Gallery.getInstance().cleanup();
            refreshGalleryItems();
            showNoContentDialog();
        }
    }

    private void refreshGalleryItems() {
        if (mGalleryScreenAdapter != null) {
            mGalleryScreenAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapter() {
        // Four columns; the scroll listener below casts this to LinearLayoutManager, which
        // GridLayoutManager extends.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mGalleryRecyclerView.setLayoutManager(layoutManager);
        mGalleryScreenAdapter = new GalleryScreenAdapter(this, Gallery.getInstance().getGalleryItems());
        mGalleryRecyclerView.setAdapter(mGalleryScreenAdapter);
        mGalleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops and while the last fetch has not
                // returned an empty page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsPaginationEnd) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mGalleryRecyclerView
                            .getLayoutManager();
                    int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();

                    // When the last completely visible position is the final item, e.g. position
                    // 39 of 40 items, the next page is requested with the current search text, if
                    // any.
                    if (lastItem == mGalleryScreenAdapter.getItemCount() - 1) {
                        // Incremented before the fetch, so the URL asks for the next page; an
                        // empty reply decrements it again.
                        mPageIndex = mPageIndex + 1;
                        boolean searchBy = false;
                        String searchString = "";
                        if (isSearchPresent()) {
                            searchBy = true;
                            searchString = getSearchString();
                        }
                        fetchGalleryDesigns(searchBy, searchString);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void handleSearchBtnClick() {
        expandSearchView();
        // Focus must be on the field before the soft keyboard is shown for it.
        mSearchAutoCompleteView.requestFocus();
        showSearchKeyboard();
    }

    private void handleSortBtnClick(View view) {
        // The popup reports the chosen option back through onSortOptionClicked on this activity.
        SortFilterPopupWindow sortPopupWindow = new SortFilterPopupWindow(GalleryActivity.this, SortFilterPopupWindow.PopupWindowType.SORT, SortFilterPopupWindow.SortLocation.GALLERY);
        sortPopupWindow.show(view);
    }

    private void handleFilterBtnClick(View view) {
        // The popup reports the chosen option back through onFilterOptionClicked on this activity.
        SortFilterPopupWindow filterPopupWindow = new SortFilterPopupWindow(GalleryActivity.this, SortFilterPopupWindow.PopupWindowType.FILTER, SortFilterPopupWindow.SortLocation.GALLERY);
        filterPopupWindow.show(view);
    }

    private void handleAllOptionClick(View view) {
        // Each category tab marks itself selected, then reloads with that category and default
        // sort and filter.
        setViewSelected(view);
        setCategoryAndFetchGalleryItems(DesignCategory.ALL);
    }

    private void handleWallCoverClick(View view) {
        setViewSelected(view);
        setCategoryAndFetchGalleryItems(DesignCategory.WALL_COVER);
    }

    private void handleWallCanvasClick(View view) {
        setViewSelected(view);
        setCategoryAndFetchGalleryItems(DesignCategory.CANVAS);
    }

    private void handleWallPosterClick(View view) {
        setViewSelected(view);
        setCategoryAndFetchGalleryItems(DesignCategory.POSTER);
    }

    private void handleWallDecalClick(View view) {
        setViewSelected(view);
        setCategoryAndFetchGalleryItems(DesignCategory.DECAL);
    }

    private void setCategoryAndFetchGalleryItems(DesignCategory designCategory) {
        // Resets page and sort/filter state before clearing the search, because the clear triggers
        // the watcher's fetch, which reads that state.
        resetPagination();
        resetSortAndFilter();
        setDesignCategory(designCategory);
        // The fetch for the new category happens in the TextWatcher, which sees empty text with
        // mIsForceCleared set.
        clearSearchString();
    }

    private void setViewSelected(View selectedView) {
        // Keeps exactly one tab selected: the previous one is cleared before the new one is set.
        mOldSelectedView.setSelected(false);
        selectedView.setSelected(true);
        mOldSelectedView = selectedView;
    }

    private void updateSortText() {
        mSortTextview.setText(getSortStateString());
    }

    private void updateFilterText() {
        mFilterTextview.setText(getFilterStateString());
    }

    private void updateGalleryItemFavoriteCountAndNotify(GalleryItem galleryItem, MarkFavoriteResponse markFavoriteResponse) {
        // Updates only items still present in the adapter (position not -1); the count comes from
        // the server reply.
        int position = mGalleryScreenAdapter.getItemPosition(galleryItem);
        if (position != -1) {
            galleryItem.setFavouriteCount(markFavoriteResponse.getFavouritesCount());
            mGalleryScreenAdapter.notifyItemChanged(position);
        }
    }

    private void saveFavoriteInPreference(GalleryItem galleryItem) {
        // Stores the item id in preferences; getMyFavIdArrayString later reads these ids for the
        // MY_FAVORITES filter.
        PreferenceManager.getInstance(this).addGalleryFavourites(String.valueOf(galleryItem.getId()));
    }

    private void removeFavoriteFromPreference(GalleryItem galleryItem) {
        PreferenceManager.getInstance(this).removeGalleryFavourites(String.valueOf(galleryItem.getId()));
    }

    private void markFavoriteItemAndNotify(GalleryItem galleryItem) {
        // Sets the local favourite flag and redraws the cell; an item no longer in the adapter is
        // left unchanged.
        int position = mGalleryScreenAdapter.getItemPosition(galleryItem);
        if (position != -1) {
            galleryItem.setMarkedFavorite(true);
            mGalleryScreenAdapter.notifyItemChanged(position);
        }
    }

    private void unmarkFavoriteItemAndNotify(GalleryItem galleryItem) {
        int position = mGalleryScreenAdapter.getItemPosition(galleryItem);
        if (position != -1) {
            galleryItem.setMarkedFavorite(false);
            mGalleryScreenAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSortOptionClicked(SortFilterPopupWindow.SortOptions sortOption) {
        // A new sort always starts again from page 1 while keeping the current filter, category
        // and search text.
        resetPagination();
        switch (sortOption) {
            case RECENT:
                setSortState(SortStates.RECENT);
                break;
            case MOSTPOPULAR:
                setSortState(SortStates.MOST_POPULAR);
                break;
            case MOSTCOMMENTED:
                setSortState(SortStates.MOST_COMMENTED);
                break;
            case ATOZ:
                setSortState(SortStates.ALPHABETIC);
                break;
        }
        // Updates the visible label before fetching, so it matches the sort used by the request.
        updateSortText();
        boolean searchBy = false;
        String searchString = "";
        if (isSearchPresent()) {
            searchBy = true;
            searchString = getSearchString();
        }
        fetchGalleryDesigns(searchBy, searchString);

    }

    @Override
    public void onFilterOptionClicked(SortFilterPopupWindow.FilterOptions filterOption) {
        // A new filter always starts again from page 1 while keeping the current sort, category
        // and search text.
        resetPagination();
        switch (filterOption) {
            case ALL:
                setFilterState(FilterStates.ALL);
                break;
            case MYCONTRIBUTIONS:
                setFilterState(FilterStates.MY_CONTRIBUTIONS);
                break;
            case MYFAVORITES:
                setFilterState(FilterStates.MY_FAVORITES);
                break;
            case DESIGNS:
                setFilterState(FilterStates.DESIGNS);
                break;
            case WALLS:
                setFilterState(FilterStates.WALLS);
                break;
        }
        updateFilterText();
        boolean searchBy = false;
        String searchString = "";
        if (isSearchPresent()) {
            searchBy = true;
            searchString = getSearchString();
        }
        // For MY_CONTRIBUTIONS or MY_FAVORITES with no stored ids this ends in the no-results
        // dialog without a request.
        fetchGalleryDesigns(searchBy, searchString);
    }

    @Override
    public void onDesignInfoClicked(GalleryItem galleryItem) {
        // Collects the category label, area string, material name and tags for the info dialog.
        String category = DashboardActivity.getDesignCategory(this, galleryItem.getDesignDetails().getCategory());
        String projectSize = getProjectSize(this, galleryItem.getDesignDetails().getWidth(), galleryItem.getDesignDetails().getHeight(), galleryItem.getDesignDetails().getUnitSystem());
        Materials materials = galleryItem.getDesignDetails().getMaterial();
        // The material shows as an empty string when the design has none.
        String material = "";
        if (materials != null) {
            material = materials.getName();
        }
        String tags = galleryItem.getDesignDetails().getTags();
        DesignInfoDialogFragment designInfoDialogFragment = DesignInfoDialogFragment.newInstance(category, projectSize, material, tags);
        designInfoDialogFragment.show(getSupportFragmentManager(), "design_info_dialog");


    }

    @Override
    public void onDesignClicked(int position) {
        Intent intent = new Intent(GalleryActivity.this, GalleryDetailsActivity.class);
        // Passes the adapter position rather than the item itself, along with the partner value
        // from this activity's intent.
        intent.putExtra("gallery_item_position", position);
        intent.putExtra("com.hp.wallartsolutions2.partner", getPartnerFromIntent());
        startActivity(intent);
    }

    @Override
    public void onFavouriteClick(final GalleryItem galleryItem, boolean isSelected) {
        // isSelected is the state before the tap: unselected items are marked favourite at once,
        // and the PUT request confirms or reverts it.
        if (!isSelected) {
            markFavoriteItemAndNotify(galleryItem);
            String url = "https://gallery.designstudio.example/gallery_items/" + galleryItem.getId() + "/mark_favourite";
            RequestHandler.getInstance().sendRequest(Request.Method.PUT, url, new RequestHandler.RequestCompletedCallback() {
                @Override
                public void onSuccess(String response) {
                    MarkFavoriteResponse markFavoriteResponse = new Gson().fromJson(response, MarkFavoriteResponse.class);
                    // Only a parsed reply whose result equals "SUCCESS", ignoring case, keeps the
                    // change, updates the count and stores the id in preferences.
                    if (markFavoriteResponse != null && markFavoriteResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                        updateGalleryItemFavoriteCountAndNotify(galleryItem, markFavoriteResponse);
                        saveFavoriteInPreference(galleryItem);
                    } else {
                        // Any other reply shows the dialog for status 400 and reverts the
                        // optimistic mark.
                        showNetworkErrorDialogWithoutFinish(400);
                        unmarkFavoriteItemAndNotify(galleryItem);
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    showError(error);
                    // A network or server failure reverts the mark as well.
                    unmarkFavoriteItemAndNotify(galleryItem);
                }
            });

        } else {
            // Unmarking mirrors marking: the flag is cleared first and restored if the request
            // fails or is rejected.
            unmarkFavoriteItemAndNotify(galleryItem);
            String url = "https://gallery.designstudio.example/gallery_items/" + galleryItem.getId() + "/mark_unfavourite";
            RequestHandler.getInstance().sendRequest(Request.Method.PUT, url, new RequestHandler.RequestCompletedCallback() {
                @Override
                public void onSuccess(String response) {
                    MarkFavoriteResponse markFavoriteResponse = new Gson().fromJson(response, MarkFavoriteResponse.class);
                    if (markFavoriteResponse != null && markFavoriteResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                        updateGalleryItemFavoriteCountAndNotify(galleryItem, markFavoriteResponse);
                        // On success the id is removed from preferences, so it drops out of the
                        // MY_FAVORITES filter.
                        removeFavoriteFromPreference(galleryItem);
                    } else {
                        showNetworkErrorDialogWithoutFinish(400);
                        markFavoriteItemAndNotify(galleryItem);
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    showError(error);
                    // A failed unmark restores the favourite flag.
                    markFavoriteItemAndNotify(galleryItem);
                }
            });
        }

    }

    public static String getProjectSize(Context context, float width, float height, String unitSystem) {
        String projectSize;
        // The metric branch writes the width and height into the shared Project singleton, then
        // converts its square footage to square metres; callers therefore change that singleton's
        // size as a side effect.
        if (unitSystem.equalsIgnoreCase("Metric")) {
            Project.getInstance().setWidth(width);
            Project.getInstance().setHeight(height);
            float totMeterFootage = MathUtility.convertSqaureFootToMeterSqaure(Project.getInstance().getSquareFootage());
            String meterSquareStringValue = MathUtility.getFormattedDecimalPlaces(totMeterFootage).toString();
            projectSize = meterSquareStringValue + " " + context.getString(R.string.square_meter_short);
        } else {
            // Any unit system other than "Metric", in any letter case, is treated as imperial and
            // reported in square feet.
            float projectSizeFloat = MathUtility.getProjectSizeOnImperialSystem(width, height);
            projectSize = MathUtility.getFormattedDecimalPlaces(projectSizeFloat) + " " + context.getString(R.string.square_feet_short);
        }
        return projectSize;
    }

    private String getGalleryUrl(boolean searchBy, String searchString, int pageIndex) {
        // Parameters are appended in a fixed order: category, sort, filter, optional id list,
        // optional search, page. For example, WALL_COVER, RECENT, ALL, no search, page 2 appends
        // "&category=wallpaper&sort_by=Recent&filter_by=All&page=2".
        String url = "https://gallery.designstudio.example/gallery_items?";

        // ALL sends no category parameter at all, so its "all" value in getDesignCategory is never
        // used here.
        if (mDesignCategory != DesignCategory.ALL) {
            url = url + "&category=" + getDesignCategory();
        }
        url = url + "&sort_by=" + getSortState();

        url = url + "&filter_by=" + getFilterState();
        // Only the two personal filters add an id list; the other filters rely on filter_by alone.
        switch (mFilterState) {
            case MY_CONTRIBUTIONS:
                String myContribIdArray = getMyContributionsIdArrayString();
                if (TextUtils.isEmpty(myContribIdArray)) {
                    // Returning an empty string tells fetchGalleryDesigns to skip the request and
                    // show no results.
                    return "";
                } else {
                    url = url + "&gallery_item_ids[]=" + myContribIdArray;
                }
                break;
            case MY_FAVORITES:
                String myFavIdArray = getMyFavIdArrayString();
                if (TextUtils.isEmpty(myFavIdArray)) {
                    return "";
                } else {
                    url = url + "&gallery_item_ids[]=" + myFavIdArray;
                }
                break;
        }

        // The q parameter is added only for searches; page loads without text omit it.
        if (searchBy) {
            // The query is percent-encoded; spaces become %20.
            url = url + "&q=" + Uri.encode(searchString);

        }
        // The page number is always last; mPageIndex is passed in by the caller.
        url = url + "&page=" + pageIndex;

        return url;
    }

    /**
     * Maps the selected category to the value the server expects in the category parameter.
     */
    private String getDesignCategory() {
        String designCategory = "";
        switch (mDesignCategory) {
            case ALL:
                designCategory = "all";
                break;
            case WALL_COVER:
                designCategory = "wallpaper";
                break;
            case POSTER:
                designCategory = "poster";
                break;
            case DECAL:
                designCategory = "cutout";
                break;
            case CANVAS:
                designCategory = "canvas";
                break;
        }
        return designCategory;
    }

    private void setDesignCategory(DesignCategory designCategory) {
        mDesignCategory = designCategory;
    }

    /**
     * Maps the sort state to the exact sort_by value sent to the server.
     */
    private String getSortState() {
        String sortState = "";
        switch (mSortState) {
            case RECENT:
                sortState = "Recent";
                break;
            case MOST_POPULAR:
                sortState = "Most_Popular";
                break;
            case MOST_COMMENTED:
                sortState = "Most_Commented";
                break;
            case ALPHABETIC:
                sortState = "Alphabatic";
                break;
        }
        return sortState;
    }

    private void setSortState(SortStates sortState) {
        mSortState = sortState;
    }

    /**
     * Maps the filter state to the exact filter_by value sent to the server.
     */
    private String getFilterState() {
        String filterState = "";
        switch (mFilterState) {
            case MY_CONTRIBUTIONS:
                filterState = "My_Contributions";
                break;
            case MY_FAVORITES:
                filterState = "My_Favourites";
                break;
            case ALL:
                filterState = "All";
                break;
            case DESIGNS:
                filterState = "Designs";
                break;
            case WALLS:
                filterState = "Walls";
                break;
        }
        return filterState;
    }

    private void setFilterState(FilterStates filterState) {
        mFilterState = filterState;
    }

    /**
     * Sends the next fetch to page 1 and re-enables scroll paging.
     */
    private void resetPagination() {
        mPageIndex = 1;
        mIsPaginationEnd = false;
    }

    /**
     * Restores the defaults and refreshes both labels; the text views must already be found.
     */
    private void resetSortAndFilter() {
        mSortState = SortStates.RECENT;
        mFilterState = FilterStates.ALL;
        updateSortText();
        updateFilterText();
    }

    private String getSortStateString() {
        String sortState = "";
        switch (mSortState) {
            case RECENT:
                sortState = getString(R.string.recent);
                break;
            case MOST_POPULAR:
                sortState = getString(R.string.most_popular);
                break;
            case MOST_COMMENTED:
                sortState = getString(R.string.most_commented);
                break;
            case ALPHABETIC:
                sortState = getString(R.string.a_to_z);
                break;
        }
        return sortState;
    }

    private String getFilterStateString() {
        String filterState = "";
        switch (mFilterState) {
            case MY_CONTRIBUTIONS:
                filterState = getString(R.string.my_contributions);
                break;
            case MY_FAVORITES:
                filterState = getString(R.string.my_favorites);
                break;
            case ALL:
                filterState = getString(R.string.all);
                break;
            case DESIGNS:
                filterState = getString(R.string.designs);
                break;
            case WALLS:
                filterState = getString(R.string.walls);
                break;
        }
        return filterState;
    }

    private boolean isSearchPresent() {
        Editable string = mSearchAutoCompleteView.getText();
        // True only for non-empty text; whitespace-only text still counts as a search.
        return !(string == null || string.length() <= 0);
    }

    private String getSearchString() {
        return mSearchAutoCompleteView.getText().toString();
    }

    private void clearSearchString() {
        // The flag must be set before setText, because setText runs the TextWatcher at once and it
        // checks the flag.
        mIsForceCleared = true;
        mSearchAutoCompleteView.setText("");
    }

    private void hideSearchKeyboard() {
        // Dropping focus before hiding the keyboard keeps it from reappearing for the field.
        mSearchAutoCompleteView.clearFocus();
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mSearchAutoCompleteView.getWindowToken(), 0);
    }

    private void showSearchKeyboard() {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.showSoftInput(mSearchAutoCompleteView, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showError(VolleyError error) {
        // Uses the HTTP status from the server response when there is one; otherwise, including a
        // missing network, shows the dialog for status 500.
        if (error != null && error.networkResponse != null) {
            showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
        } else {
            showNetworkErrorDialogWithoutFinish(500);
        }
    }

    /**
     * Each stored id is parsed as a long, so an entry that is not a decimal number makes
     * Long.parseLong throw; an empty or missing list yields "".
     */
    private String getMyFavIdArrayString() {
        List<String> myFavList = PreferenceManager.getInstance(this).getGalleryFavouritesList();
        String result;
        if (myFavList != null && myFavList.size() > 0) {
            long[] favArray = new long[myFavList.size()];
            for (int index = 0; index < myFavList.size(); index++) {
                favArray[index] = Long.parseLong(myFavList.get(index));
            }
            // For stored ids "12" and "7", Arrays.toString gives "[12, 7]", which becomes
            // "%2012,%207%20" after conversion.
            result = convertStringToUrlcompatible(Arrays.toString(favArray));
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Same conversion as the favourites list, using the ids stored as the user's contributions.
     */
    private String getMyContributionsIdArrayString() {
        List<String> myContribList = PreferenceManager.getInstance(this).getMyContributionList();
        String result;
        if (myContribList != null && myContribList.size() > 0) {
            long[] myContribArray = new long[myContribList.size()];
            for (int index = 0; index < myContribList.size(); index++) {
                myContribArray[index] = Long.parseLong(myContribList.get(index));
            }
            result = convertStringToUrlcompatible(Arrays.toString(myContribArray));
        } else {
            result = "";
        }
        return result;
    }

    private String convertStringToUrlcompatible(String string) {
        // Brackets become spaces and then every space becomes %20, e.g. "[3, 5]" turns into
        // "%203,%205%20".
        return string.replace('[', ' ').replace(']', ' ').replace(" ", "%20");
    }

    /**
     * This is used to show a dialog telling that no results were found.
     */
    private void showNoContentDialog() {
        // Single-button alert with the no-results message; OK only dismisses it.
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), getString(R.string.no_results), "", true, getString(R.string.ok_english), "", new DialogUtils.AlertDialogListener() {
            @Override
            public void onOkPressed() {
                DialogUtils.dismissAlertFragmentDialog();
            }

            @Override
            public void onCancelPressed() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key also asks the dashboard to refresh, matching the on-screen back
        // button.
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
        super.onBackPressed();
    }
}
