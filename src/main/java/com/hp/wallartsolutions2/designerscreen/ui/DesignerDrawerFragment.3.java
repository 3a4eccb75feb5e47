package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.ClipData;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.CollectionUtility;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer, ImageUploadFragmentDialog.OnUserPhotoAddedListener,
        FotoliaItemsProviderTask.OnFotoliaSearchListener, AlertDialogFragment.OnAlertDialogFramentBtnClickListener, ThemeUnlockerDialog.OnThemeAuthenticationComplete,
        PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
        MaterialAdapter.Listener, InstagramDialogFragment.InstagramCallBack, View.OnClickListener {

    protected static final String TAG = DesignerDrawerFragment.class.getSimpleName();
    private DesignerActivity mDesignerActivity;
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;
    private Theme mSelectedTheme;
    private String mSelectedThemeNameForObj, mSelectedThemeNameForBg, mSelectedThemeNameForPattern;
    private String mFotoliaBackgroundSearchString = null;
    private String mFotoliaObjectsSearchString = null;
    private String mPatternContentSourceSearchString = null;
    private String mPatternBackgroundSearchString = null;
    private int mPatternSearchOffset = 0;
    private List<Theme> mDisplayThemeList = new ArrayList<>();
    private EditText mSearchText;
    private Stack<String> mThemeNameStack = new Stack<>();
    private List<Scene> mSceneList = new ArrayList<>();
    private InstagramDialogFragment mInstagrameDialogFragment;
    private Placeable mPatternPlaceable;
    private String mPatterType;

    @Override
    public void onInstagramFailure(String response) {
        DialogUtils.hideProgressDialog();
        Log.d(TAG, "failure  response " + response);
        // getActivity() is null once the fragment is detached. The failure is then only logged.
        if (getActivity() != null) {

            // The result dialog is posted to the UI thread, whatever thread delivered the failure.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFotoliaSearchResultsDialog(getString(R.string.error));
                }
            });
        }
    }

    private void showInstagramLogInDialog() {
        mInstagrameDialogFragment.setType(getType());
        mInstagrameDialogFragment.show(getActivity().getSupportFragmentManager(), "Instagram_dialog");
    }

    private void handleSubPatternClick(Placeable placeable) {
        pushThemeName(placeable.getName());
        // The paging offset restarts at 0 so a new sub pattern shows its first page and not the
        // previous category's position.
        mPatternSearchOffset = 0;
        mPatternPlaceable = placeable;
        searchForBackgroundPatterns(placeable.getId(), null, null);

    }

    private void handlePatternClick(Placeable placeable, boolean show) {
        pushThemeName(placeable.getName());
        mPatterType = "SubPattern";
        ArrayList<Placeable> placeableArrayList = getPlaceableList(null, PatternsDataContainer.getInstance().getPatternSubCategories(placeable.getId()));
        addBackButtonTheme(placeableArrayList);
        pushPlaceableListToStack(placeableArrayList, show);
        updateContentSourceDrawer(placeableArrayList);
    }

    private void handleSceneClick(Placeable placeable) {

        switch (placeable.getType()) {
            // A switch on a String throws NullPointerException when getType() returns null.
            case "Fotolia_Search_Scene": {
                updateFotoliaUi(true);
                break;
            }
            case "drop_box_import": {
                showDropBoxImportFragmentDialog(getUserPhotoType());
                break;
            }
            default: {
                // The enum ordinal is sent as drawer_mode, so reordering DesignerDrawerType
                // changes the value observers receive.
                notifyDrawerItemClicked(mDesignerDrawerType.ordinal(), placeable);
                break;
            }
        }

        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.LAYOUT) {
            return;
        }
        // Only background and pattern clicks are recorded in mSceneList. Other drawer types return
        // early.
        if ((!(mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND || mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS)))
            return;

        Scene scene = getSceneFromId(placeable.getId());

        if (scene != null) {
            mSceneList.add(scene);
        }
    }

    private Scene getSceneFromId(Integer id) {

        if (mSelectedTheme == null)
            return null;

        for (Scene scene : mSelectedTheme.getScenes()) {
            // Scenes without an id are skipped. equals compares Integer values, where == would
            // compare boxed references.
            if (scene.getId() == null) {
                continue;
            }
            if (scene.getId().equals(id)) {
                return scene;
            }

        }

        return null;
    }

    /**
     * Drawer types other than background and objects get a null photo type.
     */
    private String getUserPhotoType() {
        String userPhotoType = null;
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            userPhotoType = "UserPhotoScene";
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
            userPhotoType = "UserPhotoElement";
        }
        return userPhotoType;
    }

    private void handleThemeClick(Placeable placeable, boolean show) {

        Theme selectedTheme = getThemeFromId(placeable.getId());

        mSelectedTheme = selectedTheme;

        // The theme is stored before the unlock check, so later scene lookups in getSceneFromId
        // search this theme even while the unlock dialog is still open.
        if (selectedTheme.isAutheneticationNeeded()) {
            showThemeUnlockDialog(selectedTheme);

        } else {
            pushThemeName(selectedTheme.getName());
            saveSelectedTheme(selectedTheme);
            if (selectedTheme.isPatternDesigneTheme()) {
                handlePatternDesignThemeClick(selectedTheme);
            } else if (selectedTheme.containsSubThemes()) {
                handleSubThemes(selectedTheme, show);
            } else if (!selectedTheme.isFotoliaTheme() && !selectedTheme.isDropBoxTheme() && !selectedTheme.isInstagramTheme()
                    && selectedTheme.hasEmptyElement() && CollectionUtility.isEmpty(mDesignerActivity.getUserPhotoList())) {
                if (selectedTheme.hasEmptyScene()) {
                    // Both warnings reuse the same dialog tag.
                    getFragmentManager().beginTransaction().add(ContentSourceDialog.newInstance(getString(R.string.content_source_no_backgrouns_objects)),
                            "scale_warning_dialog").commit();
                } else if (Project.getInstance().isCutout()) {
                    getFragmentManager().beginTransaction().add(ContentSourceDialog.newInstance(getString(R.string.content_source_no_objects)),
                            "scale_warning_dialog").commit();
                } else if (!selectedTheme.containsSubThemes()) {
                    handleObjectAndScene(selectedTheme, null, show);
                }

            } else if (selectedTheme.isInstagramTheme()) {
                handleInstagramClick();
            } else if(!selectedTheme.containsSubThemes()) {

                handleObjectAndScene(selectedTheme, null, show);
            }

        }
        // The add text view is enabled after every theme click, including one that only opened the
        // unlock dialog.
        enableOrDiableAddTextView(getView(),true);
    }

    private void showThemeName() {
        View rootView = getView();
        if (rootView != null) {
            TextView textViewThemeName = (TextView) rootView.findViewById(R.id.theme_name);
            // With an empty stack the label is hidden but keeps its last text.
            if (!mThemeNameStack.isEmpty()) {
                String themeName = mThemeNameStack.peek();
                if (!TextUtils.isEmpty(themeName)) {
                    textViewThemeName.setVisibility(View.VISIBLE);
                    textViewThemeName.setText(themeName);
                }
            } else {
                textViewThemeName.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty names are not pushed, but the label and per-drawer names are still refreshed.
     */
    private void pushThemeName(String themeName) {
        if (!TextUtils.isEmpty(themeName)) {
            mThemeNameStack.push(themeName);
        }
        showThemeName();
        updateThemeNameForDrawerType();
    }

    private void updateThemeNameForDrawerType() {
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            // get(0) is the bottom of the stack, the first name pushed, so each drawer type
            // remembers its top-level theme and not the nested one. The stack must hold a name by
            // now; get(0) on an empty stack throws ArrayIndexOutOfBoundsException.
            mSelectedThemeNameForBg = mThemeNameStack.get(0);
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS) {
            mSelectedThemeNameForPattern = mThemeNameStack.get(0);
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
            mSelectedThemeNameForObj = mThemeNameStack.get(0);
        }
    }

    private void handleSubThemes(Theme seletedTheme, boolean show) {
        List<Theme> displayThemeList = new ArrayList<>();

        for (Theme subTheme : seletedTheme.getThemes()) {
            // Filtering follows mContentDesignType, which defaults to BACKGROUND, and not
            // mDesignerDrawerType. A sub theme is kept only if it or a nested theme has content of
            // the matching kind. Types without a case here drop every sub theme.
            switch (mContentDesignType) {
                case BACKGROUND:
                    if (!subTheme.isPatternDesigneTheme() && isUnTiledTheme(subTheme)) {
                        displayThemeList.add(subTheme);
                    }
                    break;
                case PATTERNS:
                    if (isTiledTheme(subTheme)) {
                        displayThemeList.add(subTheme);
                    }
                    break;
                case OBJECTS:
                    if (!subTheme.isPatternDesigneTheme() && themeContainObject(subTheme)) {
                        displayThemeList.add(subTheme);
                    }
                    break;
            }
        }
        handleObjectAndScene(seletedTheme, displayThemeList, show);
    }

    private void handleObjectAndScene(Theme seletedTheme, List<Theme> displayThemeList, boolean show) {
        ArrayList<Placeable> placeableList;

        // Drawer types other than these three push and update nothing, but their sub themes are
        // still recorded below.
        switch (mContentDesignType) {

            case BACKGROUND:
                List<Scene> scenes = getUnTiledSceneList(seletedTheme);
                placeableList = getPlaceableList(displayThemeList, scenes);
                if (seletedTheme.isFotoliaTheme() || seletedTheme.isDropBoxTheme()) {
                    setFotoliaOrDropBoxPlaceable(seletedTheme, placeableList);
                } else {
                    addBackButtonTheme(placeableList);
                }
                pushPlaceableListToStack(placeableList, show);
                updateContentSourceDrawer(placeableList);
                break;
            case PATTERNS:
                scenes = getTiledSceneList(seletedTheme);
                placeableList = getPlaceableList(displayThemeList, scenes);
                addBackButtonTheme(placeableList);
                pushPlaceableListToStack(placeableList, show);
                updateContentSourceDrawer(placeableList);
                break;
            case OBJECTS:
                List<Element> elements = getElementList(seletedTheme);
                placeableList = getPlaceableList(displayThemeList, elements);
                if (seletedTheme.isFotoliaTheme() || seletedTheme.isDropBoxTheme()) {
                    setFotoliaOrDropBoxPlaceable(seletedTheme, placeableList);
                } else {
                    addBackButtonTheme(placeableList);
                }
                pushPlaceableListToStack(placeableList, show);
                updateContentSourceDrawer(placeableList);

                break;

        }
        // The sub themes are appended, not replaced, so getThemeFromId can still resolve themes
        // shown at earlier levels.
        if (displayThemeList != null)
            mDisplayThemeList.addAll(displayThemeList);

    }
    private void setFotoliaOrDropBoxPlaceable(Theme theme, ArrayList<Placeable> placeableList) {
        hideSearchConatiner();
        if (theme.isFotoliaTheme()) {
            addBackButtonTheme(placeableList);
            // Insertion at index 1 leaves position 0 to the entry already at the head of the list.
            // The list must hold at least one element here, or add(1, ...) throws
            // IndexOutOfBoundsException.
            placeableList.add(1, getNewPlaceableFromType("Fotolia_Search_Scene"));
            setFotoliaSearchContainerVisibility(false);
        } else if (theme.isDropBoxTheme()) {
            addBackButtonTheme(placeableList);
            if (Store.getInstance().isSupportUserPhotoUpload()) {
                // The import entry appears only when the store allows user photo uploads.
                // Otherwise the Dropbox list has no import item.
                placeableList.add(1, getDropBoxPlaceable("drop_box_import", theme));
            }
        }
    }
    /**
     * Only scenes marked as tiles go to the pattern drawer. Untiled ones go to the background
     * drawer.
     */
    private List<Scene> getTiledSceneList(Theme theme) {
        List<Scene> sceneList = new ArrayList<>();
        for (Scene scene : theme.getScenes()) {
            if (scene.isTile()) {
                sceneList.add(scene);
            }
        }
        return sceneList;
    }
    private List<Scene> getUnTiledSceneList(Theme theme) {
        List<Scene> sceneList = new ArrayList<>();
        for (Scene scene : theme.getScenes()) {
            if (!scene.isTile()) {
                sceneList.add(scene);
            }
        }
        return sceneList;
    }
    /**
     * Copies into a new list, so later changes to it do not touch the theme's own element list.
     */
    private List<Element> getElementList(Theme seletedTheme) {
        List<Element> elementList = new ArrayList<>();
        for (Element element : seletedTheme.getElements()) {
            elementList.add(element);
        }
        return elementList;
    }
    private boolean themeContainObject(Theme theme) {

        // The search is depth-first and stops at the first theme with at least one element.
        if (theme.getElements().size() > 0)
            return true;
        else if (theme.containsSubThemes()) {
            for (Theme t : theme.getThemes()) {
                boolean returnVal = themeContainObject(t);
                if (returnVal) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns true if the theme or any nested sub theme has at least one tiled scene.
     */
    private boolean isTiledTheme(Theme theme) {
        ArrayList<Scene> scenes = theme.getScenes();
        for (Scene scene : scenes) {
            if (scene.isTile()) {
                return true;
            }
        }
        if (theme.containsSubThemes()) {
            for (Theme t : theme.getThemes()) {
                boolean returnVal = isTiledTheme(t);
                if (returnVal) {
                    return true;
                }
            }
        }
        return false;

    }
    /**
     * Returns true if the theme or any of its sub themes has at least one scene that is not tiled.
     */
    private boolean isUnTiledTheme(Theme theme) {

        ArrayList<Scene> scenes = theme.getScenes();
        for (Scene scene : scenes) {
            if (!scene.isTile()) {
                return true;
            }
        }
        if (theme.containsSubThemes()) {
            for (Theme t : theme.getThemes()) {
                boolean returnVal = isUnTiledTheme(t);
                if (returnVal) {
                    return true;
                }
            }
        }
        return false;

    }
    public Theme getThemeFromId(Integer id) {

        for (Theme theme : mDisplayThemeList) {
            Integer themeTd = theme.getId();
            // A null id never matches and yields null.
            if (id != null && id.equals(themeTd)) {
                return theme;
            }
        }

        return null;
    }
    private void checkNetworkAndSearchForBackgroundPatterns(int categoryId, String searchString, String hexColor) {
        if (!NetworkCheckUtility.isNetworkAvailable(mDesignerActivity)) {
            mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
        } else {
            searchForBackgroundPatterns(categoryId, searchString, hexColor);
        }
    }
    private void searchForBackgroundPatterns(int categoryId, String searchString, String hexColor) {
        String loadingText = getString(R.string.loading);
        DialogUtils.showProgress(getActivity(), loadingText);

        PatternsDataFetcher patternsDataFetcher = new PatternsDataFetcher(this);
        // A category id of -1 means a search by text and color instead of by category
        if (categoryId != -1) {
            // The search string is cleared for category browsing and kept only for text and color
            // searches.
            mPatternBackgroundSearchString = null;
            patternsDataFetcher.startSearchingPatternsWith(categoryId, mPatternSearchOffset);
        } else {
            mPatternBackgroundSearchString = searchString;
            patternsDataFetcher.startSearchingPatternsWith(searchString, hexColor, mPatternSearchOffset);
        }
    }

    private void handlePatternDesignThemeClick(Theme selectedTheme) {
        // Either a valid pattern design account or a store that allows shared credentials is
        // enough to open the pattern categories.
        if (!Diego.getInstance().hasValidPatternDesignAccount() && !Store.getInstance().shouldAllowSharingPatternDesignCredentials()) {
            showNoValidPatternDesignAccountAlertDialog();
        } else {
            mPatternContentSourceSearchString = null;
            saveSelectedTheme(selectedTheme);
            mPatterType = "Pattern";
            initPatternCategoriesDrawer();
        }
    }

    private void showNoValidPatternDesignAccountAlertDialog() {
        AlertDialogFragment alertDialog = new AlertDialogFragment(getString(R.string.pattern_design_no_account_msg),
                getString(R.string.pattern_design_title), null, getString(R.string.ok));
        alertDialog.setAlertDialogListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        alertDialog.show(fragmentTransaction, "alert_dialog_no_valid_pattern_account");
    }

    private void saveSelectedTheme(Theme selectedTheme) {
        saveSelectedThemeIdToProject(selectedTheme.getId());
        Project.getInstance().setTheme(selectedTheme);
    }

    private void showThemeUnlockDialog(Theme theme) {
        ThemeUnlockerDialog passwordDialog = new ThemeUnlockerDialog(theme, this);
        passwordDialog.show(getFragmentManager().beginTransaction(), "password_dialog");
    }

    private void updateFotoliaUi(boolean show) {
        setFotoliaSearchContainerVisibility(true);

        // Drawer types other than background and objects only make the search container visible.
        // With show false, the search text and results are left unchanged.
        if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND)) {
            if (show) {
                setSearchTextTo(mFotoliaBackgroundSearchString);
                displayFotoliaSearchResults("UserPhotoScene", true);
            }
        } else if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS)) {
            if (show) {
                setSearchTextTo(mFotoliaObjectsSearchString);
                displayFotoliaSearchResults("UserPhotoElement", true);
            }
        }
    }

    private void setSearchTextTo(String searchString) {
        // A null search string clears the field instead of showing the text "null".
        mSearchText.setText(searchString == null ? "" : searchString);
    }
    /*Handle drag for dragging content from designer drawer to screen*/
    private void handleDesignerItemLongClick(View view, Placeable placeable) {

        String[] strings = {};
        // Item 0 is always the drawer type ordinal, as a string. The items are read by position,
        // so adding, removing or reordering them changes the drag payload layout.
        ClipData dragData = new ClipData("clip data", strings, new ClipData.Item("" + mDesignerDrawerType.ordinal()));

        // Layout and furniture payload: ordinal, name, numeric id or media id when the id is null,
        // then thumbnail path.
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.LAYOUT || mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.FURNITURE) {
            ClipData.Item  item1 = new ClipData.Item(placeable.getName());
            ClipData.Item item2 = null;
            if(placeable.getId()!=null){
                item2 = new ClipData.Item(placeable.getId().toString());
            }else{
                item2 = new ClipData.Item(placeable.getmMediaId());

            }
            ClipData.Item item3 = new ClipData.Item(placeable.getThumbnailPath());
            dragData.addItem(item1);
            dragData.addItem(item2);
            dragData.addItem(item3);

        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {

            String objectImagePath = null;
            if(placeable.getType().equals("UserPhoto")) {
                objectImagePath = mDesignerActivity.getUserPhotoElementFromId(placeable.getmMediaId()).getImagePath();
            }else if(placeable.getType().equals("Element")){
                objectImagePath = mDesignerActivity.getElementFromId(placeable.getId()).getImagePath();
            }
            if (objectImagePath != null && objectImagePath.startsWith("http") && objectImagePath.startsWith("https")) {

                // Object payload: ordinal, numeric id or media id, then placeable type.
                ClipData.Item item1=null;
                if (placeable.getId() != null) {
                    item1 = new ClipData.Item(placeable.getId().toString());
                }else{
                    item1 = new ClipData.Item(placeable.getmMediaId());
                }
                ClipData.Item item3 = new ClipData.Item(placeable.getType());
                dragData.addItem(item1);
                dragData.addItem(item3);

            } else {
                // No image path for the object means no drag is started.
                return;
            }
        }

        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

        view.startDrag(dragData, myShadow, null, 0);
    }
    private void saveSelectedThemeIdToProject(Integer id) {
        Project.getInstance().setThemeId(id);
        // The project is marked dirty so the theme change counts as an unsaved edit.
        Project.getInstance().setDirty(true);
    }

    /* Notify observers that a drawer item was clicked */
    private void notifyDrawerItemClicked(int drawerMode, Placeable placeable) {
        Bundle data = new Bundle();
        data.putInt("drawer_mode", drawerMode);
        String id;
        // A numeric id takes precedence. The media id is the fallback for items without one.
        if (placeable.getId() != null) {
            id = String.valueOf(placeable.getId());
        } else {
            id = placeable.getmMediaId();
        }
        data.putString("designer_drawer_clicked_item_id", id);
        data.putString("designer_drawer_clicked_item_type", placeable.getType());

        // The click is delivered to observers with a delay, not synchronously, so this method
        // returns before they react.
        NotificationManager.getInstance().notifyObserversWithDelay("designer_drawer_item_clicked", data);
    }

}
