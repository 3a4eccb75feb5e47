package com.hp.wallartsolutions2.designerscreen.ui;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerDrawerAdapter.DesignerDrawerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener, FotoliaItemsProviderTask.OnFotoliaSearchListener,
        AlertDialogFragment.OnAlertDialogFramentBtnClickListener, ThemeUnlockerDialog.OnThemeAuthenticationComplete,
        PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
        MaterialAdapter.Listener, InstagramDialogFragment.InstagramCallBack, View.OnClickListener {

    private DesignerDrawerType mDesignerDrawerType;
    private PullToRefreshGridView mPullToRefreshAdapterView;
    private DesignerDrawerAdapter mDesignerDrawerAdapter;
    private DesignerActivity mDesignerActivity;
    private String mPatternContentSourceSearchString = null;
    private String mPatternBackgroundSearchString = null;
    /**
     * One-shot skip flag: false means the next layout or furniture drawer init keeps its current
     * items.
     */
    private boolean mShouldRefreshDrawerItems = true;
    private List<Theme> mDisplayThemeList = new ArrayList<Theme>();
    private ArrayList<UserPhoto> mUserPhotoList = new ArrayList<UserPhoto>();
    private List<Theme> mBackgroundThemesList = new ArrayList<Theme>();
    private List<Theme> mPatternThemesList = new ArrayList<Theme>();
    private List<Theme> mObjectThemesList = new ArrayList<Theme>();
    /**
     * Navigation levels of the content drawer. The bottom entry is the root theme list, and each
     * push is one level deeper.
     */
    private Stack<ArrayList<Placeable>> mPlaceabeListStack = new Stack<ArrayList<Placeable>>();
    private Stack<String> mThemeNameStack = new Stack<String>();
    private TextView mCanvasErrorString;
    private List<Element> mElementList = new ArrayList<Element>();
    private EditText mRowCount;
    private EditText mColumnCount;
    private EditText mWidthBox;
    private EditText mHeightBox;
    private Button mBtnUpdateProjectSize;
    private Button mBtnCanvasRowCol;
    private String mSelectedThemeNameForBg;
    private String mSelectedThemeNameForPattern;
    private String mSelectedThemeNameForObj;
    private View mTextSearchContainer;
    private View mColorSearchContainer;
    private List<Scene> mSceneList = new ArrayList<Scene>();

    /**
     * True while the shown level holds "UserPhoto" items, so that paging appends to the current
     * level instead of adding a new one.
     */
    private boolean isPaginationNeededWhileScrolling;

    /**
     * Returns null unless the current theme is a pattern-design theme and the drawer is PATTERNS
     * or BACKGROUND. Each of those two drawers keeps its own search string.
     */
    private String getPatternSearchText() {

        String searchString = null;

        if (mDesignerDrawerType.equals(DesignerDrawerType.PATTERNS) && mDesignerActivity.getCurrentTheme().isPatternDesigneTheme()) {
            searchString = mPatternContentSourceSearchString;
        } else if (mDesignerDrawerType.equals(DesignerDrawerType.BACKGROUND) && mDesignerActivity.getCurrentTheme().isPatternDesigneTheme()) {
            searchString = mPatternBackgroundSearchString;
        }

        return searchString;
    }

    private void hideSearchConatiner() {
        View view = getView();

        // The outer search layout is hidden only once the fragment has a view. The two inner
        // containers are hidden regardless.
        if (view != null) {
            ((View) view.findViewById(R.id.pattern_search_lyt)).setVisibility(View.GONE);
        }

        // INVISIBLE keeps the text row's layout space, while GONE removes the color row from the
        // layout.
        mTextSearchContainer.setVisibility(View.INVISIBLE);
        mColorSearchContainer.setVisibility(View.GONE);
    }

    private void pushPlaceableListToStack(ArrayList<Placeable> placeableArrayList, boolean shouldPushToStack) {
        if (shouldPushToStack) {
            if (mPlaceabeListStack != null) {
                // ArrayList.contains compares lists element by element, so a level with the same
                // content as one already stacked is not pushed again.
                if (!mPlaceabeListStack.contains(placeableArrayList)) {
                    mPlaceabeListStack.push(placeableArrayList);
                }
            }
        }
    }

    /**
     * Steps back one drawer level. The list shown afterwards is the new top of the stack, or the
     * root again when only the root was left.
     */
    private void popPlaceableListFromStackAndUpdateAdpater(boolean shouldDecreaseSizeForThemeName) {
        if (mPlaceabeListStack != null && !mPlaceabeListStack.isEmpty()) {

            ArrayList<Placeable> placeableArrayList = new ArrayList<Placeable>();
            placeableArrayList.addAll(getPopOrPeepThemeList());

            if (mPlaceabeListStack.size() >= 1) {

                placeableArrayList.clear();
                placeableArrayList.addAll(mPlaceabeListStack.peek());

                // At or below one entry the drawer is back at its root theme list, so the search
                // row is hidden.
                if (mPlaceabeListStack.size() <= 1) {
                    hideSearchConatiner();
                }
            }

            isPaginationNeededWhileScrolling(placeableArrayList);

            updateContentSourceDrawer(placeableArrayList);
        }

        if (shouldDecreaseSizeForThemeName) {

            // In pagination mode the theme name stack keeps its top, because the level being left
            // was a page of the same search, not a theme.
            if (!isPaginationNeededWhileScrolling) {

                if (!mThemeNameStack.isEmpty()) {
                    mThemeNameStack.pop();
                    showThemeName();
                }
            }
        }
    }

    private void highlightSelectedThemeName(String themeName) {
        mDesignerDrawerAdapter.setThemeNameForSelection(themeName);
    }

    private ArrayList<Placeable> getPopOrPeepThemeList() {
        // The root level is only peeked, never popped, so going back from the first level still
        // leaves one list on the stack. Any deeper level is popped and thrown away.
        return mPlaceabeListStack.size() == 1 ? mPlaceabeListStack.peek() : mPlaceabeListStack.pop();
    }

    /**
     * Sets the flag to true if any item's type is "UserPhoto", and to false when a non-empty list
     * has none. An empty list leaves the flag as it was.
     */
    private void isPaginationNeededWhileScrolling(ArrayList<Placeable> placeableArrayList) {

        for (Placeable item : placeableArrayList) {

            if (!TextUtils.isEmpty(item.getType()) && item.getType().equals("UserPhoto")) {
                isPaginationNeededWhileScrolling = true;
                break;
            } else {
                isPaginationNeededWhileScrolling = false;
            }
        }
    }

    /**
     * notifyDrawerModeChanged runs before any branch, so it fires even for the text and watermark
     * buttons, which open dialogs without changing the drawer type.
     */
    public void handleDesignerDrawerButtonClicks(int viewId) {
        notifyDrawerModeChanged();

        switch (viewId) {

            case R.id.btn_layout:

                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_roomlayout));
                // The layout drawer turns pull-to-refresh off. The content drawers turn it back
                // on, starting from the top.
                mPullToRefreshAdapterView.setMode(Mode.DISABLED);
                setDesignerDrawerType(DesignerDrawerType.LAYOUT);
                switchTo2DMode(false);
                initLayoutDrawer();
                break;

            case R.id.patterns:
                mPullToRefreshAdapterView.setMode(Mode.PULL_FROM_START);
                // The drawer type is set before loading, because
                // loadContentSourceDataDependingOnLevel switches on it.
                setDesignerDrawerType(DesignerDrawerType.PATTERNS);
                switchTo2DMode(true);
                loadContentSourceDataDependingOnLevel();
                break;

            case R.id.btn_background:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_backgrounds));
                mPullToRefreshAdapterView.setMode(Mode.PULL_FROM_START);
                setDesignerDrawerType(DesignerDrawerType.BACKGROUND);
                switchTo2DMode(true);
                loadContentSourceDataDependingOnLevel();
                break;

            case R.id.btn_objects:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_objects));
                mPullToRefreshAdapterView.setMode(Mode.PULL_FROM_START);
                setDesignerDrawerType(DesignerDrawerType.OBJECTS);
                switchTo2DMode(true);
                loadContentSourceDataDependingOnLevel();
                break;

            case R.id.btn_text:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_addtext));
                launchTextDialog();
                break;

            case R.id.btn_watermark:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_addwatermark));
                launchWatermarkDialog();
                break;

        }
    }

    private void setDimension() {
        Project project = Project.getInstance();

        String width = mWidthBox.getText().toString().trim();
        // The field is rewritten only when it is empty or differs from
        // project.getWidth().toString(). The displayed value comes from the metric conversion when
        // the project uses the metric unit system.
        if (!TextUtils.isEmpty(width) && TextUtils.equals(width, project.getWidth().toString())) {
            // No need to update
        } else {
            if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
                mWidthBox.setText(MathUtility.getConvertedWidthFromImperialSystem(0.0F, project.getWidth().floatValue()));
            } else {
                mWidthBox.setText(MathUtility.getFormattedFloat(project.getWidth().floatValue()));
            }
            mBtnUpdateProjectSize.setEnabled(false);
            mDesignerActivity.updateAreaLabel();
        }

        String height = mHeightBox.getText().toString().trim();
        if (!TextUtils.isEmpty(height) && TextUtils.equals(height, project.getHeight().toString())) {
            // No need to update
        } else {

            if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
                mHeightBox.setText(MathUtility.getConvertedWidthFromImperialSystem(0.0F, Project.getInstance().getHeight().floatValue()));
            } else {
                mHeightBox.setText(MathUtility.getFormattedFloat(project.getHeight().floatValue()));
            }
            mBtnUpdateProjectSize.setEnabled(false);
            mDesignerActivity.updateAreaLabel();
        }

        String row = mRowCount.getText().toString().trim();
        // A null row count with non-empty text counts as up to date. Empty text, or text that
        // differs from the project value, resets the field and disables its update button.
        if (!TextUtils.isEmpty(row) && (project.getCanvasRowsCount() == null || TextUtils.equals(row, project.getCanvasRowsCount().toString()))) {
            // No need to update
        } else {
            String rowCount = project.getCanvasRowsCount().toString();
            mRowCount.setText(rowCount);
            mBtnCanvasRowCol.setEnabled(false);
            mCanvasErrorString.setText("");
        }

        String col = mColumnCount.getText().toString().trim();
        if (!TextUtils.isEmpty(col) && (project.getCanvasColumnsCount() == null || TextUtils.equals(col, project.getCanvasColumnsCount().toString()))) {
            // No need to update
        } else {
            // String concatenation turns the count into text here, where the row branch uses
            // toString().
            String colCount = "" + project.getCanvasColumnsCount();
            mColumnCount.setText(colCount);
            mBtnCanvasRowCol.setEnabled(false);
            mCanvasErrorString.setText("");
        }

        mDesignerActivity.updateAreaLabel();
    }

    private void setDesignerDrawerType(DesignerDrawerType designerDrawerType) {
        mDesignerDrawerType = designerDrawerType;
    }

    private void launchTextDialog() {

        /*
         * Check if network available
         */

        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {

            FragmentManager fragmentManager = mDesignerActivity.getSupportFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment_tag");

            // Both the text and watermark dialogs use this tag, so while either is showing,
            // neither can be opened again.
            if (null == dialogFragment || !dialogFragment.getDialog().isShowing()) {

                /*
                 * Set mShouldRefreshDrawerItems flag to false
                 * This makes the next drawer init skip refreshing its content once
                 */
                mShouldRefreshDrawerItems = false;

                DesignerTextDialogFragment designerTextDialogFragment = DesignerTextDialogFragment.newInstance(null);
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the added dialog may then be lost on restore.
                fragmentManager.beginTransaction().add(designerTextDialogFragment, "dialog_fragment_tag")
                        .commitAllowingStateLoss();
            }

        } else {
            mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
        }
    }

    private void launchWatermarkDialog() {
        /*
         * Check if network available
         */
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {

            FragmentManager fragmentManager = mDesignerActivity.getSupportFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment_tag");

            if (null == dialogFragment || !dialogFragment.getDialog().isShowing()) {

                /*
                 * Set mShouldRefreshDrawerItems flag to false
                 * This makes the next drawer init skip refreshing its content once
                 */
                mShouldRefreshDrawerItems = false;

                DesignerWatermarkDialogFragment designerWatermarkDialogFragment = DesignerWatermarkDialogFragment.newInstance(null);
                fragmentManager.beginTransaction().add(designerWatermarkDialogFragment, "dialog_fragment_tag")
                        .commitAllowingStateLoss();
            }

        } else {
            mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
        }
    }

    private void displayFotoliaSearchResults(String filterString, boolean shouldPushToStack) {

        ArrayList<Placeable> placeableArrayList = new ArrayList<Placeable>();

        if (filterString.equals("UserPhotoElement")) {

            placeableArrayList.addAll(getPlaceableForUserPhotoList(mDesignerActivity.getAllFotoliaSearchElements()));

            addBackButtonTheme(placeableArrayList);
            // The purchased-content entry goes in at index 1, after the first entry added by
            // addBackButtonTheme.
            placeableArrayList.add(1, getNewPlaceableFromType("Fotolia_Purchased_Content"));
            populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);

        } else if (filterString.equals("UserPhotoScene")) {

            placeableArrayList.addAll(getPlaceableForUserPhotoList(mDesignerActivity.getAllFotoliaSearchScenes()));
            addBackButtonTheme(placeableArrayList);
            placeableArrayList.add(1, getNewPlaceableFromType("Fotolia_Purchased_Content"));
            populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);
        }
    }

    private void displayInstagramImageList(String filterString, boolean shouldPushToStack) {

        ArrayList<Placeable> placeableArrayList = new ArrayList<Placeable>();

        if (filterString.equals("UserPhotoElement")) {

            placeableArrayList.addAll(getPlaceableForUserPhotoList(mDesignerActivity.getAllInstagramElementList()));

            addBackButtonTheme(placeableArrayList);
            populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);

        } else if (filterString.equals("UserPhotoScene")) {

            placeableArrayList.addAll(getPlaceableForUserPhotoList(mDesignerActivity.getAllInstagramSceneList()));
            addBackButtonTheme(placeableArrayList);
            populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);
        }
    }

    private void refreshBottomDrawer() {
        if (mDesignerDrawerAdapter != null) {
            mDesignerDrawerAdapter.notifyDataSetInvalidated();
        }
    }

    private void initPatternsBackgroundDrawer(boolean shouldPushToStack) {
        setPatternDesignSearchContainerVisibility(true);

        // In pagination mode new search results are appended to the photos already shown. The top
        // stack level is popped so that the grown list replaces it instead of becoming a deeper
        // level.
        if (isPaginationNeededWhileScrolling) {

            ArrayList<UserPhoto> patternUserPhotoList = PatternsDataContainer.getInstance().getSearchedPatterns();
            mUserPhotoList.addAll(patternUserPhotoList);
            mPlaceabeListStack.pop();

        } else {
            ArrayList<UserPhoto> patternUserPhotoList = PatternsDataContainer.getInstance().getSearchedPatterns();
            // Outside pagination a new search replaces the old results.
            mUserPhotoList.clear();
            mUserPhotoList.addAll(patternUserPhotoList);
        }

        ArrayList<Placeable> placeableArrayList = getPlaceableForUserPhotoList(mUserPhotoList);
        addBackButtonTheme(placeableArrayList);
        // Uploaded photos for this drawer type go in at index 1, after the first entry added by
        // addBackButtonTheme and before the search results.
        placeableArrayList.addAll(1, getUserPhotoList(mDesignerDrawerType));
        mDesignerDrawerAdapter.setOnPatterDesignInfoBtnClickListener(this);
        populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);
    }

    private void populateDesingerDrawer(ArrayList<Placeable> placeableArrayList, DesignerDrawerType designerDrawerType, boolean shouldPushToStack) {
        // A copy is stacked, so later changes to the caller's list do not alter the saved level.
        pushPlaceableListToStack(new ArrayList<Placeable>(placeableArrayList), shouldPushToStack);
        boolean isPatterDesignTheme = mDesignerActivity.getCurrentTheme().isPatternDesigneTheme();
        mDesignerDrawerAdapter.setDataList(placeableArrayList, designerDrawerType, isPatterDesignTheme);
        mDesignerDrawerAdapter.notifyDataSetInvalidated();
    }

    /**
     * Resets all navigation state and starts again at the root theme list of the current drawer
     * type. Drawer types without a case here leave an empty list and no selected theme name.
     */
    private void loadContentSourceDataDependingOnLevel() {

        mDisplayThemeList.clear();
        mPlaceabeListStack.clear();
        mThemeNameStack.clear();

        isPaginationNeededWhileScrolling = false;

        clearPatternSearchList();
        hideSearchConatiner();

        hideThemeName();

        String themeNameForSelection = null;

        // mDesignerDrawerType must already be set by the caller, because this switch reads it.
        switch (mDesignerDrawerType) {

            case BACKGROUND:
                // Copies are taken so that changes to mDisplayThemeList never reach the per-type
                // source lists.
                mDisplayThemeList = new ArrayList<Theme>(mBackgroundThemesList);
                themeNameForSelection = mSelectedThemeNameForBg;
                break;
            case PATTERNS:
                mDisplayThemeList = new ArrayList<Theme>(mPatternThemesList);
                themeNameForSelection = mSelectedThemeNameForPattern;
                break;
            case OBJECTS:
                mDisplayThemeList = new ArrayList<Theme>(mObjectThemesList);
                themeNameForSelection = mSelectedThemeNameForObj;
                break;
        }

        ArrayList<Placeable> placeableArrayList = getPlaceableList(mDisplayThemeList, null);
        pushPlaceableListToStack(placeableArrayList, true);
        highlightSelectedThemeName(themeNameForSelection);
        updateContentSourceDrawer(placeableArrayList);
    }

    public Scene getSceneFromCurrentThemeList(final Integer sceneId) {
        for (Scene scene : mSceneList) {
            // Integer.equals compares values. A == check would compare references and fail for ids
            // outside the small cached range. A null sceneId never matches here.
            if (scene.getId().equals(sceneId)) {
                return scene;
            }
        }
        return null;
    }

    public Element getElementFromCurrentThemeList(final Integer elementId) {
        for (Element element : mElementList) {
            if (element.getId().equals(elementId)) {
                return element;
            }
        }
        return null;
    }

    private void clearFotoliaSeachList() {
        if (mDesignerActivity.getCurrentTheme().isFotoliaTheme()) {
            // BACKGROUND clears the scene search results, and every other drawer type clears the
            // element search results. Non-Fotolia themes keep both.
            if (mDesignerDrawerType == DesignerDrawerType.BACKGROUND) {
                mDesignerActivity.clearAllFotoliaSearchSceneList();
            } else {
                mDesignerActivity.clearAllFotoliaSearchElementList();
            }
        }
    }

    private void hideThemeName() {
        View view = getView();

        if (view != null) {
            view.findViewById(R.id.theme_name).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike populateDesingerDrawer, this neither touches the stack nor passes the pattern-design
     * flag, and it calls no notify method itself.
     */
    private void updateContentSourceDrawer(ArrayList<Placeable> placeableArrayList) {
        mDesignerDrawerAdapter.setDataList(placeableArrayList, mDesignerDrawerType);
    }

    private void initPatternCategoriesDrawer() {
        setPatternDesignSearchContainerVisibility(true);
        ArrayList<Placeable> placeableArrayList = getPlaceableList(null, PatternsDataContainer.getInstance().getPatternCategories());
        addBackButtonTheme(placeableArrayList);
        pushPlaceableListToStack(placeableArrayList, true);
        updateContentSourceDrawer(placeableArrayList);
    }

    private void addImageUploadTheme(List<Theme> themeList) {
        if (Store.getInstance().isSupportUserPhotoUpload()) {
            Theme imageUploadThemeItem = getImageUploadThemeItem();
            // The upload entry is added only when the first theme has a non-empty name other than
            // "img_up_load". This keeps repeated calls from inserting it twice. An empty or null
            // list gets nothing.
            if (themeList != null && !themeList.isEmpty() && themeList.get(0) != null) {
                String themeName = themeList.get(0).getName();
                if (!TextUtils.isEmpty(themeName)
                        && !themeName.equals("img_up_load")) {
                    themeList.add(0, imageUploadThemeItem);
                }
            }
        }
    }

    private void initLayoutDrawer() {
        hideSearchConatiner();
        // When a dialog launch has cleared the flag, the drawer keeps its current content this
        // once and the flag is restored.
        if (mShouldRefreshDrawerItems) {

            final ArrayList<String> names = new ArrayList<String>();
            names.addAll(Arrays.asList(getResources().getStringArray(R.array.exclusion_zones_list_names)));
            mDesignerDrawerAdapter.setExclusionZonesListNames(names);

            mDesignerDrawerAdapter.setDataList(getPlaceableFor(DesignerDrawerType.LAYOUT, mDesignerActivity.getExclusionZonesList()), DesignerDrawerType.LAYOUT);
            mDesignerDrawerAdapter.notifyDataSetInvalidated();
            showListContainer();
        } else {
            mShouldRefreshDrawerItems = true;
        }
    }

    private void initFurnitureDrawer() {
        hideSearchConatiner();
        if (mShouldRefreshDrawerItems) {

            final ArrayList<String> names = new ArrayList<String>();
            names.addAll(Arrays.asList(getResources().getStringArray(R.array.furnitures_list_names)));
            mDesignerDrawerAdapter.setExclusionZonesListNames(names);
            mDesignerDrawerAdapter.setDataList(getPlaceableFor(DesignerDrawerType.FURNITURE, mDesignerActivity.getFurnituresList()), DesignerDrawerType.FURNITURE);
            mDesignerDrawerAdapter.notifyDataSetInvalidated();
            showListContainer();
        } else {
            mShouldRefreshDrawerItems = true;
        }
    }

    /**
     * Only BACKGROUND (scene photos) and OBJECTS (element photos) have uploaded photos. Other
     * types yield an empty list.
     */
    private ArrayList<Placeable> getUserPhotoList(DesignerDrawerType drawerType) {

        ArrayList<UserPhoto> userPhotoList = new ArrayList<UserPhoto>();

        if (drawerType == DesignerDrawerType.BACKGROUND) {

            userPhotoList.addAll(mDesignerActivity.getUserPhotoList("UserPhotoScene"));

        } else if (drawerType == DesignerDrawerType.OBJECTS) {

            userPhotoList.addAll(mDesignerActivity.getUserPhotoList("UserPhotoElement"));
        }

        return getPlaceableForUserPhotoList(userPhotoList);
    }

}
