package com.hp.wallartsolutions2.designerscreen.ui;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.CanvasSize;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;

import java.util.ArrayList;
import java.util.Locale;

public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener, FotoliaItemsProviderTask.OnFotoliaSearchListener,
        AlertDialogFragment.OnAlertDialogFramentBtnClickListener, ThemeUnlockerDialog.OnThemeAuthenticationComplete,
        PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
        MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack, View.OnClickListener {

    private static GridView mBottomDrawerGridView;
    private PullToRefreshGridView mPullToRefreshAdapterView;
    private Placeable mPatternPlaceable;
    private EditText mSearchText;
    //for public patterns pagination
    private int mPatternSearchOffset = 0;
    //for photos
    private int mFotoliaSceneSearchOffset = 0;
    //for photos
    private int mFotoliaObjectsSearchOffset = 0;
    private int currentVisibleItemCount = 0;
    private DesignerActivity mDesignerActivity;
    private Button mBtnUpdateProjectSize, mBtnUpdateCanvasSize;
    private RadioGroup mRadioGroup;
    private EditText mRowCount;
    private EditText mColumnCount;
    private Button mBtnCanvasRowCol;
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    private boolean mIsDisableNextProjectErrorCase = false;
    private String mSelectedColor;
    private boolean isPaginationNeededWhileScrolling;
    private String mNextIdForElement, mNextMaxIdForScene;

    /**
     * AsyncTask class used for simulating the pull to refresh at the bottom drawer of the designer
     * screen.
     */
    private class DrawerRefreshingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgressDailog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a worker thread and only waits one second; nothing is fetched here, and the
            // real reload happens in onPostExecute on the UI thread.
            try {
                // Simulate network access.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onRefreshComplete must run after the refresh so the pull-to-refresh indicator stops
            // even when the network check below fails.
            refreshBottomDrawer();
            mPullToRefreshAdapterView.onRefreshComplete();
            DialogUtils.hideProgressDialog();
            // If the network connection is not available show the network error dialog with OK btn
            // click action only.
            if (!NetworkCheckUtility.isNetworkAvailable(mDesignerActivity)) {
                mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
            }
        }
    }

    private void placingResizerViewDone(float width, float height) {
        Project project = Project.getInstance();
        boolean updates = false;


        // Compare before the setters below overwrite the wall size, so the project is only marked
        // dirty when width or height actually changed.
        if (project.getWallHeight() != height || project.getWallWidth() != width) {
            updates = true;
        }
        project.setWallWidth(width);
        project.setWallHeight(height);

        // Keeps a poster or canvas inside the new wall by pulling its offset back. For example,
        // wall width 100, project width 40 and x offset 70 gives 70 + 40 > 100, so the offset
        // becomes 60.
        if (project.isPoster() || project.isCanvas()) {
            if (project.getXOffset() + project.getWidth() > project.getWallWidth()) {
                Float currentXOffset = project.getWallWidth() - project.getWidth();
                project.setXOffset(currentXOffset);

            }
            if (project.getYOffset() + project.getHeight() > project.getWallHeight()) {
                Float currentYOffset = project.getWallHeight() - project.getHeight();
                project.setYOffset(currentYOffset);
            }
        }

        if (updates) {
            Project.getInstance().setDirty(true);
        }

        mDesignerActivity.updateViews();
    }


    /**
     * Invalid size of the project
     *
     * @param errorText : String, error text
     */
    public void invalidProjectSizeErrorText(View bottomDrawerView, String errorText) {
        boolean isCanvas = Project.getInstance().isCanvas();
        // Canvas projects show the error under the inches-to-square-feet text, while other
        // projects use the wall resize error text.
        if (isCanvas) {
            ((TextView) bottomDrawerView.findViewById(R.id.project_size_inches_to_sqft_text)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) bottomDrawerView.findViewById(R.id.project_size_inches_to_sqft_text)).setText(errorText);
        } else {
            ((TextView) bottomDrawerView.findViewById(R.id.wall_resize_error_text)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) bottomDrawerView.findViewById(R.id.wall_resize_error_text)).setText(errorText);
        }
    }


    /**
     * Invalid size of the project
     *
     * @param errorText : String, error text
     */
    private void invalidProjectSizeErrorForConstrainedCanvas(View bottomDrawerView, String errorText) {
        TextView widthErrorTv = (TextView) bottomDrawerView.findViewById(R.id.canvas_size_error);
        widthErrorTv.setVisibility(View.VISIBLE);
        widthErrorTv.setText(errorText);
        widthErrorTv.requestFocus();
    }

    public void setProjectDimension(float width, float height) {
        View drawerView = getView();
        if (drawerView != null) {
            // getCategory() must not be null here, since equals is called on it.
            if (Project.getInstance().getCategory().equals("wallpaper") ||
                    Project.getInstance().getCategory().equals("cutout")) {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                drawerView.findViewById(R.id.canvasLayout).setVisibility(View.GONE);
                drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
            } else {
                if (Project.getInstance().getCategory().equals("poster")) {
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                    drawerView.findViewById(R.id.canvasLayout).setVisibility(View.GONE);
                    drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
                } else if (Project.getInstance().getCanvasTileType().equals("constrained") &&
                        Project.getInstance().isCanvas()) {
                    // For constrained canvas size ui
                    // Hides the wall size ui
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.GONE);
                    drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.VISIBLE);
                    // Radio button will shows up selected
                    checkedRadioButton(width, height);

                } else {
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                }
                // Only canvas categories reach this point, so the row and column fields are filled
                // only for canvas projects.
                drawerView.findViewById(R.id.canvasLayout).setVisibility(View.VISIBLE);
                mRowCount.setText(Project.getInstance().getCanvasRowsCount().toString());
                mColumnCount.setText(Project.getInstance().getCanvasColumnsCount().toString());
            }

            // In metric the fields are filled from the project's stored feet and inches converted
            // to centimetres, and the width and height arguments are ignored. Only this branch
            // sets the unit labels.
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                float projectWidth = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getWidthFeet(), Project.getInstance().getWidthInchesFullDecimalValue()));
                float projectHeight = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getHeightFeet(), Project.getInstance().getHeightInchesFullDecimalValue()));
                ((EditText) drawerView.findViewById(R.id.project_size_width_input)).setText(MathUtility.getFormattedFloat(projectWidth));
                ((EditText) drawerView.findViewById(R.id.project_size_height_input)).setText(MathUtility.getFormattedFloat(projectHeight));
                ((TextView) drawerView.findViewById(R.id.heightUnit)).setText(getString(R.string.cm_shortform));
                ((TextView) drawerView.findViewById(R.id.widthUnit)).setText(getString(R.string.cm_shortform));

            } else {
                ((EditText) drawerView.findViewById(R.id.project_size_width_input)).setText(MathUtility.getFormattedFloat(width));
                ((EditText) drawerView.findViewById(R.id.project_size_height_input)).setText(MathUtility.getFormattedFloat(height));
            }

            // The fields were just filled by code, so the update buttons start disabled until the
            // user edits a value.
            mBtnUpdateProjectSize.setEnabled(false);
            mBtnCanvasRowCol.setEnabled(false);
            mBtnUpdateCanvasSize.setEnabled(false);
        }

    }


    /**
     * Inflates canvas size layout For constrained canvas, Else it inflate normal
     */
    public void inflateCanvasSizeLayout() {
        if (Project.getInstance().isConstrainedCanvas()) {
            // Clears old buttons first so repeated calls don't add a second set.
            mRadioGroup.removeAllViews();
            int listSize = Store.getInstance().getCanvasArrayList().size();
            //Converting the app unit
            ArrayList<CanvasSize> canvasSizeArrayList = getConvertedConstrainedCanvasSizes(listSize, getActivity());
            for (int i = 0; i < listSize; i++) {
                View view = View.inflate(getActivity(), R.layout.inflate_canvas_size_radio_button_view, null);
                ((RadioButton) view.findViewById(R.id.canvas_size_radio_button)).setText(canvasSizeArrayList.get(i).getmMenuType());
                // The button id equals its position, so the checked id, its child index and the
                // Store canvas list index all match.
                view.findViewById(R.id.canvas_size_radio_button).setId(i);
                mRadioGroup.addView(view);
            }
        }
        // Listener for the checked and unchecked of the radio buttons.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = getCanvasRadioButtonIndex();
                Float projWidth = Project.getInstance().getCanvasTileWidth();
                Float projHeight = Project.getInstance().getCanvasTileHeight();
                // The canvas is only resized when the chosen size differs from the current tile
                // size. Picking the current size just clears the error and enables Next again.
                if (!isProjectWidthHeight(index, projWidth, projHeight)) {
                    View drawerView = getView();
                    if (drawerView != null) {
                        updateCanvasSize(drawerView);
                    }
                } else {
                    hideConstrainedCanvasErrorText();
                    mIsDisableNextProjectErrorCase = false;
                    enableNextSubmitBtn(true);
                }
            }
        });

    }


    /**
     * Hides the constrained canvas error text.
     */
    private void hideConstrainedCanvasErrorText() {
        View drawerView = getView();
        if (drawerView != null) {
            drawerView.findViewById(R.id.canvas_size_error).setVisibility(View.GONE);
        }
    }


    /**
     * Returns project dimension and current canvas width and height are equal.
     *
     * @param i         : int, radio button position
     * @param tileWidth : float, current canvas tile width
     */
    private boolean isProjectWidthHeight(int i, float tileWidth, float tileHeight) {
        Store mStore = Store.getInstance();

        // Retrieve canvas Width and Height from array list
        float canvasWidth = mStore.getCanvasArrayList().get(i).getmWidth();
        float canvasHeight = mStore.getCanvasArrayList().get(i).getmHeight();

        // Both sides are rounded to two decimals, so small float differences between stored and
        // computed sizes still count as equal.
        return (getRoundedDecimal(tileWidth) == getRoundedDecimal(canvasWidth)
                && getRoundedDecimal(tileHeight) == getRoundedDecimal(canvasHeight));
    }

    /**
     * Make radioButton Checked according to its given width and height.
     *
     * @param width  : float, current width of canvas tile
     * @param height :float, current height of canvas tile
     */
    private void checkedRadioButton(float width, float height) {
        // Canvas layout visible and Check the constrained canvas current widthg and height
        // If it's same as project widget and height then set its size radio button checked
        View drawerView = getView();
        if (drawerView != null) {
            drawerView.findViewById(R.id.canvas_size_error).setVisibility(View.GONE);
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
                // Checks only the button whose Store size matches the given tile size and unchecks
                // all others. If nothing matches, no button stays checked.
                radioButton.setChecked(isProjectWidthHeight(i, width, height) ? true : false);
            }
        }
    }

    /**
     * Returns rounded of the float value and if the length of the decimal values after point is 2,
     * It returns float else rounded float upto 2 digit decimal value.
     */
    private static float getRoundedDecimal(float value) {
        // Rounds half up to two decimals. For example, 7.999 becomes 799.9, rounds to 800 and
        // gives 8.0.
        return Math.round(value * 100f) / 100f;
    }

    /**
     * Gets the checked radio button's index
     */
    private int getCanvasRadioButtonIndex() {
        RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
        // Returns the position among the group's children, which lines up with the Store canvas
        // list because the buttons were added in that order.
        return mRadioGroup.indexOfChild(radioButton);
    }

    /**
     * Sets the radio button text and setting width and height of the project.
     *
     * @param constrainedSize
     * @return ArrayList<CanvasSize>
     */
    public static ArrayList<CanvasSize> getConvertedConstrainedCanvasSizes(int constrainedSize, Context context) {
        // Reads the first constrainedSize entries of the Store canvas list, so the list must hold
        // at least that many. The result has exactly constrainedSize items in the same order.
        ArrayList<CanvasSize> arrayList = new ArrayList<CanvasSize>();
        Store store = Store.getInstance();
        for (int i = 0; i < constrainedSize; i++) {
            CanvasSize canvasSize = new CanvasSize();
            Float mProjWidth = store.getCanvasArrayList().get(i).getmWidth();
            Float mProjHeight = store.getCanvasArrayList().get(i).getmHeight();

            String menuItemString = null;
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {

                mProjWidth = MathUtility.convertLength(mProjWidth, context.getString(R.string.inches),
                        context.getString(R.string.centimeters), context);

                mProjHeight = MathUtility.convertLength(mProjHeight, context.getString(R.string.inches),
                        context.getString(R.string.centimeters), context);

                // Store sizes are in inches and are converted to centimetres only for the metric
                // label and values. Locale.US keeps String.format output the same on every device
                // locale.
                menuItemString = String.format(Locale.US,
                        context.getString(R.string.constrained_canvas_dimension),
                        MathUtility.getFormattedFloat(mProjWidth).concat(" " + context.getString(R.string.cm)),
                        MathUtility.getFormattedFloat(mProjHeight).concat(" " + context.getString(R.string.cm)));
            } else {

                menuItemString = String.format(Locale.US,
                        context.getString(R.string.constrained_canvas_dimension),
                        MathUtility.getFormattedFloat(mProjWidth).concat(" " + context.getString(R.string.inch)),
                        MathUtility.getFormattedFloat(mProjHeight).concat(" " + context.getString(R.string.inch)));
            }
            // The stored width and height are in display units, so in metric they are centimetres
            // while the Store list stays in inches.
            canvasSize.setmMenuType(menuItemString);
            canvasSize.setmProjWidth(mProjWidth);
            canvasSize.setmProjHeight(mProjHeight);

            arrayList.add(canvasSize);

        }
        return arrayList;
    }

    /**
     * Canvas rows and columns changes, validated the project dimension and text fields.
     */
    private void canvasRowColumnCountChange(View view) {
        Project project = Project.getInstance();
        boolean isValid = false;
        // Both fields must hold whole numbers here, because Long.parseLong throws on empty or
        // non-numeric text.
        long rowCount = Long.parseLong(mRowCount.getText().toString());
        long columnCount = Long.parseLong(mColumnCount.getText().toString());
        // Zero or negative counts are rejected before project.isValidRows is consulted.
        if (rowCount < 1 || columnCount < 1) {
            isValid = false;
            ((TextView) view.findViewById(R.id.row_column_error)).setText(R.string.invalid_number_error_text);
        } else {
            if (project.isValidRows(rowCount, columnCount)) {
                isValid = true;
            }

            if (isValid) {
                project.setCanvasColumnsCount(columnCount);
                project.setCanvasRowsCount(rowCount);
                NotificationManager notificationManager = NotificationManager.getInstance();
                // A single-panel canvas changes the project size, so observers are told to refresh
                // the shown dimensions.
                if (project.isSinglePanelCanvas()) {
                    // update poject dimension for single panel canvas
                    project.resizeProjectForSinglePanelCanvas();
                    notificationManager.notifyObservers("set_project_dimension", null);
                }
                project.setDirty(true);
                // Set updated valid project width and height
                if (TextUtils.equals(project.getCanvasTileType(), "constrained")) {
                    float validWidth = project.getValidProjectWidthForCanvas();
                    float validHeight = project.getValidProjectHeightForCanvas();
                    project.updateProjectDimen(validWidth, validHeight);
                    // Apply scale to Scene and element
                    project.applyScaleToSceneAndElement();
                }
                mDesignerActivity.updateViews();
                mBtnCanvasRowCol.setEnabled(false);
                //Row Column can be changed before crossing the min and max values without error text
                mIsDisableNextProjectErrorCase = false;
                enableNextSubmitBtn(true);
                ((TextView) view.findViewById(R.id.row_column_error)).setText("");
            } else {
                if (TextUtils.equals(project.getCanvasTileType(), "constrained")) {
                    // check whether tile width and height exceed the project.
                    float tileHeight = project.getCanvasTileHeight();
                    float tileWidth = project.getCanvasTileWidth();
                    float tileWidthMulColumn = tileWidth * columnCount;
                    float tileHeightMulRow = tileHeight * rowCount;
                    // The combined message is checked first so it wins when both sides overflow.
                    // For example, tile width 20 with 4 columns gives 80, which exceeds a 72 wide
                    // wall.
                    if (tileWidthMulColumn > project.getWallWidth() && tileHeightMulRow > project.getWallHeight()) {
                        ((TextView) view.findViewById(R.id.row_column_error)).setText(R.string.alert_dimension_exceeds);

                    } else if (tileWidthMulColumn > project.getWallWidth()) {
                        ((TextView) view.findViewById(R.id.row_column_error)).setText(R.string.alert_canvas_width_exceeds);
                    } else if (tileHeightMulRow > project.getWallHeight()) {
                        ((TextView) view.findViewById(R.id.row_column_error)).setText(R.string.alert_canvas_height_exceeds);
                    }
                } else {
                    boolean isGrtThanMinValues = true;
                    TextView rowColumnErrorTv = (TextView) view.findViewById(R.id.row_column_error);
                    //Set error text or invalid project error
                    if (project.isCanvas()) {
                        // The minimum-tile message is used only when both the per-column width and
                        // the per-row height exceed 125 inches. For example, 300 / 2 = 150 and 260
                        // / 2 = 130.
                        isGrtThanMinValues = !(project.getRoundedWidthInches() / columnCount > 125f
                                && project.getRoundedHeightInches() / rowCount > 125f);
                    }

                    if (!isGrtThanMinValues) {
                        String grtrThanMinValues = String.format("%d", 125);
                        String errorString = getString(R.string.minimum_or_equal_tile_dimension_text, grtrThanMinValues);
                        rowColumnErrorTv.setText(errorString);
                    } else {
                        // The cast applies before the division, so 37.9 inches gives 37 / 5 = 7
                        // available columns at 5 inches per tile.
                        int availableColumns = (int) (project.getRoundedWidthInches()) / 5;
                        int availableRows = (int) (project.getRoundedHeightInches()) / 5;
                        // If the per-column width is under 5 inches the column limit is shown.
                        // Otherwise the row limit message is assumed to apply.
                        if (project.getRoundedWidthInches() / columnCount < 5f) {
                            rowColumnErrorTv.setText(getString(R.string.maximum_columns_error_message, availableColumns));
                        } else {
                            rowColumnErrorTv.setText(getString(R.string.maximum_rows_error_message, availableRows));
                        }
                    }
                }

                // Keeps Next disabled until a valid row and column change clears this flag.
                mIsDisableNextProjectErrorCase = true;
                enableNextSubmitBtn(false);
            }
        }


    }


    /**
     * Gets the drawer views,set the adapter and drawer specific listener.
     */
    private void setupBottomDrawerList(View view) {

        mPullToRefreshAdapterView = (PullToRefreshGridView) view.findViewById(R.id.listview);

        mPullToRefreshAdapterView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new DrawerRefreshingTask().execute();
            }
        });
        mBottomDrawerGridView = mPullToRefreshAdapterView.getRefreshableView();
        // The drawer grid is fixed at three columns.
        mBottomDrawerGridView.setNumColumns(3);
        mBottomDrawerGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page loads only when scrolling stops while the last item is on screen,
                // which is when onScroll left a nonzero count.
                if (currentVisibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // LAYOUT drawers never update the count here, so they do not trigger pagination
                // through this listener.
                if (mDesignerDrawerType != DesignerDrawerAdapter.DesignerDrawerType.LAYOUT) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // Reset on every scroll so the count is nonzero only while the list end is
                    // visible.
                    currentVisibleItemCount = 0;
                    if (lastInScreen >= totalItemCount) {
                        currentVisibleItemCount = visibleItemCount;
                    }
                }
            }
        });
        mBottomDrawerGridView.setOnItemClickListener(onDesignerDrawerItemClick);
        mBottomDrawerGridView.setOnItemLongClickListener(onDesignerDrawerItemLongClick);
        initDesignerDrawerAdapter();
    }

    /**
     * update the gallery according to the fragment type and themes
     */
    private void loadData() {
        Theme currentTheme = mDesignerActivity.getCurrentTheme();
        // check not null and is searched for pattern fotolia
        if (currentTheme != null && (isSearchedForPattern(currentTheme) || isSearchedForFotolia(currentTheme) || currentTheme.isInstagramTheme())) {
            if (currentTheme.isPatternDesigneTheme()) {
                // The offset is advanced before the request, so each load asks for the page after
                // the one already shown. A page is Constants.SEARCH_LIMIT items.
                mPatternSearchOffset = mPatternSearchOffset + Constants.SEARCH_LIMIT;
                checkNetworkAndSearchForBackgroundPatterns(getPlaceableId(mPatternPlaceable),
                        mSearchText.getText().toString(), mSelectedColor);

            } else if (currentTheme.isFotoliaTheme()) {
                // Scene and object searches keep separate offsets, so paging one drawer type does
                // not shift the other.
                if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                    // Drawer type: user photo scene
                    mFotoliaSceneSearchOffset += Constants.SEARCH_LIMIT;
                    startSearchingForFotoliaItems(mSearchText.getText().toString(),
                            "UserPhotoScene", mFotoliaSceneSearchOffset);
                } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                    // Drawer type: user photo element
                    mFotoliaObjectsSearchOffset += Constants.SEARCH_LIMIT;
                    startSearchingForFotoliaItems(mSearchText.getText().toString(),
                            "UserPhotoElement", mFotoliaObjectsSearchOffset);
                }
            } else if (currentTheme.isInstagramTheme()) {
                // getType() is called on both branches, and any type other than these two loads
                // nothing.
                if (getType().equals("UserPhotoScene")) {
                    if (isInstagramHasNextIdForScene(currentTheme)) {
                        requestForInstagramImage(getType(), mNextMaxIdForScene);
                    }
                } else if (getType().equals("UserPhotoElement")) {
                    if (isInstagramHasNextIdForObject(currentTheme)) {
                        requestForInstagramImage(getType(), mNextIdForElement);
                    }

                }
            }
        }
    }

    /**
     * Checks instagram theme next id exists.
     *
     * @param currentTheme : Theme , current theme
     */
    private boolean isInstagramHasNextIdForScene(Theme currentTheme) {
        // The string "null" marks the end of the pages. mNextMaxIdForScene itself must not be null
        // once the pagination flag is set, since equals is called on it.
        if (currentTheme.isInstagramTheme() && isPaginationNeededWhileScrolling && !mNextMaxIdForScene.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Checks instagram theme next id exists.
     *
     * @param currentTheme : Theme , current theme
     */
    private boolean isInstagramHasNextIdForObject(Theme currentTheme) {
        // Same rule as for scenes: "null" means there are no more element pages, and the field
        // must be non-null once pagination is needed.
        if (currentTheme.isInstagramTheme() && isPaginationNeededWhileScrolling && !mNextIdForElement.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the corresponding placeable ID.
     *
     * @param placeable
     * @return If it's null returns -1, otherwise the corresponding ID.
     */
    private Integer getPlaceableId(Placeable placeable) {
        // -1 stands for "no pattern placeable" in the pattern search call.
        return (placeable == null) ? -1 : placeable.getId().intValue();
    }

}
