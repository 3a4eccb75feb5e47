package com.hp.wallartsolutions2.designerscreen.ui;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.intf.UploadDialogBtnClickListener;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.PatternCategory;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer that walks the user through three steps (define the room, lay it out, then design) and
 * feeds placeables to the drawer adapter. It listens for NotificationManager events and stops
 * listening in onDestroyView.
 */
public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer, ImageUploadFragmentDialog.OnUserPhotoAddedListener, FotoliaItemsProviderTask.OnFotoliaSearchListener, AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
        ThemeUnlockerDialog.OnThemeAuthenticationComplete, PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener, MaterialAdapter.Listener, InstagramDialogFragment.InstagramCallBack, View.OnClickListener {
    private Placeable mCurrentPlaceable;
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    private DesignerActivity mDesignerActivity;
    private boolean isPaginationNeededWhileScrolling;
    private String mProjectCategory;
    private String mPatterType;
    private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;
    private DrawerState mDrawerState = DrawerState.DEFINE_YOUR_ROOM;
    private List<Theme> mBackgroundThemesList = new ArrayList<>();
    private List<Theme> mObjectThemesList = new ArrayList<>();
    /**
     * Set by the disableNextShare and enableNextShare notifications. It gates the Next button only
     * in the DESIGN step.
     */
    private boolean mIsDisableNextShareDecalProject = false;
    /**
     * When true, the Next button stays disabled in every step.
     */
    private boolean mIsDisableNextProjectErrorCase = false;

    private enum DrawerState {
        DEFINE_YOUR_ROOM,
        LAYOUT,
        DESIGN
    }


    /**
     * Gets a placeable list from a list of UserPhoto object.
     *
     * @param userPhotoList a list UserPhoto object.
     * @return ArrayList<Placeable> a placeable list object.
     */
    private ArrayList<Placeable> getPlaceableForUserPhotoList(ArrayList<UserPhoto> userPhotoList) {
        ArrayList<Placeable> userPhotoPlaceableList = new ArrayList<>();

        for (UserPhoto userPhoto : userPhotoList) {
            Placeable placeable = new Placeable();
            // Photos without a media id fall back to their numeric id as a string, for example id
            // 42 becomes "42".
            placeable.setmMediaId(userPhoto.getmMediaId() == null ? String.valueOf(userPhoto.getId())
                    : userPhoto.getmMediaId());
            placeable.setName(userPhoto.getName());
            placeable.setThumbnailPath(userPhoto.getThumbnailPath());
            placeable.setImagePath(userPhoto.getImagePath());
            placeable.setWidth(userPhoto.getWidth());
            placeable.setHeight(userPhoto.getHeight());
            placeable.setPrintableAssetFreeForSamples(userPhoto.getPrintableAssetFreeForSamples());
            placeable.setFlippableX(userPhoto.getFlippableX());
            placeable.setRotatable(userPhoto.isRotatable());
            placeable.setTile(userPhoto.isTile());
            // Photos without a type are treated as "UserPhoto".
            placeable.setType(userPhoto.getType() == null ? "UserPhoto"
                    : userPhoto.getType());

            userPhotoPlaceableList.add(placeable);
            // Set to true by any non-empty list and never cleared here. An empty list leaves it
            // unchanged.
            isPaginationNeededWhileScrolling = true;
        }

        return userPhotoPlaceableList;
    }

    /**
     * Converts the PatternCategory object to a {@link com.hp.wallartsolutions2.designerscreen.model.Placeable} object.
     *
     * @param obj the PatternCategory object.
     * @return Placeable a placeable object.
     */
    private Placeable getPatternCategoryPlaceable(Object obj) {
        // Throws ClassCastException if obj is not a PatternCategory. The type comes from
        // mPatterType and the theme from the activity's current theme, both read at call time.
        PatternCategory pd = (PatternCategory) obj;
        //Set the information from PatternCategory object to Placeable object.
        Placeable placeable = new Placeable();
        placeable.setName(pd.getTitle());
        placeable.setType(mPatterType);
        placeable.setThumbnailPath(pd.getThumbnailPath());
        placeable.setId(pd.getId());
        placeable.setTheme(mDesignerActivity.getCurrentTheme());
        return placeable;
    }


    /**
     * This method gets the list of placable objects to initialize the {@link DesignerDrawerAdapter}
     *
     * @param themeList a list of themes
     * @param sceneOrObjectList a list of scenes or objects depending on what we are trying to
     *                          show.
     * @return a list of {@link com.hp.wallartsolutions2.designerscreen.model.Placeable} objects representing
     * the theme, scenes and objects.
     */
    private <T> ArrayList<Placeable> getPlaceableList(List<Theme> themeList, List<T> sceneOrObjectList) {
        // Order matters to the adapter: themes first, then the user photos for BACKGROUND or
        // OBJECTS, then the scenes or objects. Photos are added only when sceneOrObjectList is
        // non-null, even if it is empty. The choice of photos follows the mDesignerDrawerType
        // field, not an argument.
        ArrayList<Placeable> placeableList = new ArrayList<>();

        //Get objects from Themes.
        if (themeList != null) {
            setPlaceableList(themeList, placeableList);
        }

        //If the incoming list contains scenes or objects then they are converted to an instance of Placeable object.
        if (sceneOrObjectList != null) {
            if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                placeableList.addAll(getUserPhotoList(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND));
            } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                placeableList.addAll(getUserPhotoList(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS));
            }

            //Iterate all incoming list items and convert it t an instance of {@code Placeable} object.
            setPlaceableList(sceneOrObjectList, placeableList);


        }

        return placeableList;
    }

    /**
     * Appends to the given list and returns that same list. Items of other types, and null items,
     * are skipped without error.
     */
    private <T> ArrayList<Placeable> setPlaceableList(List<T> list, ArrayList<Placeable> placeableList) {
        for (T obj : list) {

            if (obj instanceof Theme) {
                Theme theme = (Theme) obj;
                placeableList.add(getThemePlaceable(theme));
            } else if (obj instanceof Scene) {
                Scene scene = (Scene) obj;
                Placeable placeable = new Placeable();
                placeable.setThumbnailPath(scene.getThumbnailPath());
                placeable.setId(scene.getId());
                placeable.setType("Scene");
                placeable.setWidth(scene.getWidth());
                placeable.setHeight(scene.getHeight());
                placeable.setName(scene.getmName());
                placeableList.add(placeable);
            } else if (obj instanceof Element) {
                Element element = (Element) obj;
                Placeable placeable = new Placeable();
                placeable.setThumbnailPath(element.getThumbnailPath());
                placeable.setId(element.getId());
                placeable.setType(element.getType());
                placeable.setWidth(element.getWidth());
                placeable.setHeight(element.getHeight());
                placeable.setName(element.getName());
                placeableList.add(placeable);
            } else if (obj instanceof PatternCategory) {
                placeableList.add(getPatternCategoryPlaceable(obj));
            }
        }
        return placeableList;
    }

    /**
     * Returns a list of {@link com.hp.wallartsolutions2.designerscreen.model.Placeable} built from
     * the incoming fixtures or furnitures.
     *
     * @param designerDrawerType the drawer type, LAYOUT or FURNITURE.
     * @param list a list of FixturesFurnitures objects.
     * @return a list of {@link com.hp.wallartsolutions2.designerscreen.model.Placeable} objects, empty
     * for any other drawer type.
     */
    private <T> ArrayList<Placeable> getPlaceableFor(DesignerDrawerAdapter.DesignerDrawerType designerDrawerType, List<T> list) {
        ArrayList<Placeable> placeableList = new ArrayList<>();
        // A null drawer type throws NullPointerException at the switch. Each item must be a
        // FixturesFurnitures, otherwise ClassCastException. The image path doubles as the
        // thumbnail. Any other drawer type returns an empty list.
        switch (designerDrawerType) {
            case LAYOUT: {

                for (T obj : list) {

                    FixturesFurnitures fixturesFurniture = (FixturesFurnitures) obj;
                    Placeable placeable = new Placeable();
                    placeable.setName(fixturesFurniture.getName());
                    placeable.setType(fixturesFurniture.getLayoutType());
                    placeable.setId(fixturesFurniture.getId());
                    placeable.setWidth(fixturesFurniture.getWidth());
                    placeable.setHeight(fixturesFurniture.getHeight());
                    placeable.setThumbnailPath(fixturesFurniture.getImagePath());
                    placeableList.add(placeable);

                }
            }
            break;
            case FURNITURE: {

                for (T obj : list) {
                    FixturesFurnitures fixturesFurniture = (FixturesFurnitures) obj;
                    Placeable placeable = new Placeable();
                    placeable.setName(fixturesFurniture.getName());
                    placeable.setType(fixturesFurniture.getLayoutType());
                    placeable.setId(fixturesFurniture.getId());
                    placeable.setWidth(fixturesFurniture.getWidth());
                    placeable.setHeight(fixturesFurniture.getHeight());
                    placeable.setThumbnailPath(fixturesFurniture.getImagePath());
                    placeableList.add(placeable);
                }
            }
            break;
            default:
                break;
        }

        return placeableList;
    }

    /**
     * Returns a Placeable with the appropriate information of the theme passed.
     *
     * @param theme - Theme that is being used in the projects.
     * @return a Placeable
     */
    private Placeable getThemePlaceable(Theme theme) {
        Placeable placeable = new Placeable();
        placeable.setType(getType(theme));
        placeable.setName(theme.getName());
        placeable.setThumbnailPath(theme.getThumbnailPath());
        placeable.setId(theme.getId());
        placeable.setThemeAuthenticationNeeded(theme.isAutheneticationNeeded());
        placeable.setTheme(theme);
        return placeable;
    }

    /**
     * Returns the Type of theme placeable while inflating the placeable to the theme holder.
     *
     * @param theme - Theme object to check for the type.
     * @return The type of theme needed for inflating the placeable to the right holder in the adapter.
     */
    private String getType(Theme theme) {
        String type;
        // Marker themes keep their own type so the adapter can bind them to their special holders.
        // Every other theme becomes "Theme". A null name throws NullPointerException.
        switch (theme.getName()) {
            case "img_up_load":
                type = theme.getType();
                break;
            case "bck_btn_theme":
                type = theme.getType();
                break;
            case "Fotolia_Purchased_Content":
                type = theme.getType();
                break;
            default:
                type = "Theme";
                break;
        }
        return type;
    }

    /**
     * To display an plus icon for uploading images as a Theme item.
     *
     * @return Theme representing the plus icon item.
     */
    private Theme getImageUploadThemeItem() {
        Theme theme = new Theme();
        // Name and type both carry the marker, so getType keeps "img_up_load" as the type.
        theme.setName("img_up_load");
        theme.setType("img_up_load");
        return theme;
    }

    /**
     * To display a back icon as a Theme item.
     *
     * @return Theme representing the back icon item.
     */
    private Theme getBackButtonThemeItem() {
        Theme theme = new Theme();
        // Name and type both carry the marker, so getType keeps "bck_btn_theme" as the type.
        theme.setName("bck_btn_theme");
        theme.setType("bck_btn_theme");
        return theme;
    }

    /**
     * Converts the String containing the type to a {@link com.hp.wallartsolutions2.designerscreen.model.Placeable} object.
     *
     * @param type the type of the placeable.
     * @return Placeable a placeable object.
     */
    private Placeable getNewPlaceableFromType(String type) {
        Placeable placeable = new Placeable();
        placeable.setType(type);
        placeable.setName(type);
        // New items start with their state set to false.
        placeable.setState(false);
        return placeable;
    }

    /**
     * Converts the Theme object into an instance of Placeable which is later used.
     * in the Drawer recyclerview.
     *
     * @param type  the drawer item type.
     * @param theme the Theme object.
     * @return Placeable a placeable object.
     */
    private Placeable getDropBoxPlaceable(String type, Theme theme) {
        //Set the information from Theme object to Placeable object.
        Placeable placeable = new Placeable();
        placeable.setType(type);
        placeable.setName(type);
        placeable.setThumbnailPath(theme.getThumbnailPath());
        // Only type, name and thumbnail are copied from the theme, and the state starts false.
        placeable.setState(false);
        return placeable;
    }

    /**
     * Observer for {@link com.hp.wallartsolutions2.common.manager.NotificationManager} ensuring notifications
     * are sent on certain occasions singling out drawer open/close actions, UI interaction and sometimes
     * data externalization needed in other places.
     *
     * @param notificationName a unique name to identify a notification.
     * @param data an optional notification data.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        switch (notificationName) {
            case "designer_drawer_item_clicked":
                // This case needs a non-null bundle. drawer_mode is used as an ordinal into
                // values(). A missing key reads as 0, and a value outside the enum range throws
                // ArrayIndexOutOfBoundsException.
                int mode = data.getInt("drawer_mode");
                DesignerDrawerAdapter.DesignerDrawerType drawerType = DesignerDrawerAdapter.DesignerDrawerType.values()[mode];
                if (drawerType == DesignerDrawerAdapter.DesignerDrawerType.CONTENT_SOURCE) {
                    enableContentButtons();
                }
                break;
            case "text_dialog_dismissed":
            case "watermark_dialog_dismissed":
                // The network error dialog shows only when the dismissed dialog reported an
                // error_code. The activity is not finished.
                if (data != null && data.containsKey("error_code")) {
                    mDesignerActivity.showNetworkErrorDialogWithoutFinish(data.getInt("error_code"));
                }
                break;
            case "project_values_changed":
                if (data != null) {
                    // Missing keys read as 0f, so the resizer is placed with zero width or height.
                    float width = data.getFloat("project_width");
                    float height = data.getFloat("project_height");

                    placingResizerViewDone(width, height);
                }
                break;

            case "set_project_dimension":
                setDimension();
                break;
            case "define_your_room_click":
                handleDefineRoomClick();
                break;

            case "layout_click":
                handleLayoutClick();
                break;
            case "design_click":
                handleDesignClick();
                break;
            case "change_material":
                collapseContent(getView());
                expandMaterialContent(getView());
                break;

            case "enable_canvas_poster_resize":
                enableCanvasOrPosterResizeOption(true);
                break;

            case "disable_canvas_poster_resize":
                enableCanvasOrPosterResizeOption(false);
                break;
            // Enables the button at once in any step and clears the decal flag. The error-case
            // flag is not touched here.
            case "enableNextShare":
                enableNextSubmitBtn(true);
                mIsDisableNextShareDecalProject = false;
                break;
            case "disableNextShare":
                // Outside DESIGN the button is left alone. The flag is kept so that
                // handleDesignClick disables the button once the user reaches that step.
                if (mDrawerState == DrawerState.DESIGN) {
                    enableNextSubmitBtn(false);
                }
                mIsDisableNextShareDecalProject = true;
                break;
            default:
                break;
        }
    }

    private void handleDefineRoomClick() {
        switchTo2DMode(false);
        GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_wallsize));
        updateDrawerMainTitle(DrawerState.DEFINE_YOUR_ROOM);
        resetLayoutOptionBtnHighlight();
        resetContentOptionBtnHighlight();
        setSubmitBtnText(R.string.next, DrawerState.DEFINE_YOUR_ROOM);
        showDefineYourRoomLayout();
        hideLayoutOptionContainer();
        hideListContainer();
        hideDesignLayout();
        hideCanvasSizeLayout();
        // Next stays disabled while the project is in the error case.
        if (mIsDisableNextProjectErrorCase) {
            enableNextSubmitBtn(false);
        } else {
            enableNextSubmitBtn(true);
        }
        NotificationManager.getInstance().notifyObservers("show_drawer", null);
    }

    private void handleLayoutClick() {
        switchTo2DMode(false);
        updateDrawerMainTitle(DrawerState.LAYOUT);
        resetContentOptionBtnHighlight();
        setSubmitBtnText(R.string.next, DrawerState.LAYOUT);
        hideDefineYourRoomLayout();
        hideDesignLayout();
        if (mIsDisableNextProjectErrorCase) {
            enableNextSubmitBtn(false);
        } else {
            enableNextSubmitBtn(true);
        }
        //Canvas projects pick a canvas size instead of fixtures and furniture.
        if (mProjectCategory.equalsIgnoreCase("canvas")) {
            hideOrShowFreeSizeCanvasLayout();
            hideLayoutOptionContainer();
            hideListContainer();
            showCanvasSizeLayout();
            GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_roomlayout));
        } else {
            showLayoutOptionContainer();
            showListContainer();
            // Shows the list for the layout button as soon as the step opens.
            onCheckedChanged(R.id.btn_layout);
        }
        NotificationManager.getInstance().notifyObservers("show_drawer", null);
    }

    private void handleDesignClick() {
        updateDrawerMainTitle(DrawerState.DESIGN);
        hideDefineYourRoomLayout();
        hideLayoutOptionContainer();
        setSubmitBtnText(R.string.next, DrawerState.DESIGN);
        resetLayoutOptionBtnHighlight();
        // The grid view follows the current expanded state of the content panel.
        if (isContentExpanded(getView())) {
            showOrHideGridViewForDesign(true);
        } else {
            showOrHideGridViewForDesign(false);
        }
        showListContainer();
        hideCanvasSizeLayout();
        showDesignLayout();
        // Reopens the last chosen content tab (background, patterns or objects) and highlights its
        // button.
        getDrawerTypeAndUpdateAdapter();
        // Next is enabled in DESIGN only when both the error-case flag and the decal-share flag
        // are clear. The other steps check only the error-case flag.
        if (!mIsDisableNextProjectErrorCase && !mIsDisableNextShareDecalProject) {
            enableNextSubmitBtn(true);
        } else {
            enableNextSubmitBtn(false);
        }
        NotificationManager.getInstance().notifyObservers("show_drawer", null);
    }

    private void hideOrShowFreeSizeCanvasLayout() {
        View drawerView = getView();
        if (drawerView != null) {
            // A "constrained" tile type hides the free size layout. Any other value shows it and
            // hides the constrained layout. A null tile type throws NullPointerException.
            if (Project.getInstance().getCanvasTileType().equals("constrained")) {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.GONE);
            } else {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
            }
        }
    }

    private void getDrawerTypeAndUpdateAdapter() {
        switch (mContentDesignType) {
            case BACKGROUND:
                setHighlightedBtn(true, false, false);
                onCheckedChanged(R.id.btn_background);
                break;
            case PATTERNS:
                setHighlightedBtn(false, true, false);
                onCheckedChanged(R.id.patterns);
                break;
            case OBJECTS:
                setHighlightedBtn(false, false, true);
                onCheckedChanged(R.id.btn_objects);
                break;
            // Falls back to the background list without changing which button is highlighted.
            default:
                onCheckedChanged(R.id.btn_background);
                break;
        }
    }

    private void setHighlightedBtn(boolean bck, boolean patter, boolean obj) {
        View drawerView = getView();
        if (drawerView != null) {
            drawerView.findViewById(R.id.background).setSelected(bck);
            drawerView.findViewById(R.id.patterns).setSelected(patter);
            drawerView.findViewById(R.id.objects).setSelected(obj);
        }
    }

    private void showCanvasSizeLayout() {
        View drawerView = getView();
        if (drawerView != null) {
            drawerView.findViewById(R.id.canvas_size_layout).setVisibility(View.VISIBLE);
        }
    }

    private void hideCanvasSizeLayout() {
        View drawerView = getView();
        if (drawerView != null) {
            drawerView.findViewById(R.id.canvas_size_layout).setVisibility(View.GONE);
        }
    }

    /**
     * mDrawerState changes only here, and only while the view exists. Without a view, both the
     * button text and the recorded step stay as they were.
     */
    private void setSubmitBtnText(int text, DrawerState drawerState) {
        View drawerView = getView();
        if (drawerView != null) {
            ((Button) drawerView.findViewById(R.id.nxt_submit_btn)).setText(getString(text));
            mDrawerState = drawerState;
        }
    }

    private void resetLayoutOptionBtnHighlight() {
        View drawerView = getView();
        if (drawerView != null) {
            // Resets the selection to the fixture button.
            drawerView.findViewById(R.id.furniture_btn).setSelected(false);
            drawerView.findViewById(R.id.fixture_btn).setSelected(true);
        }
    }

    private void resetContentOptionBtnHighlight() {
        View drawerView = getView();
        if (drawerView != null) {
            // Resets the selection to the background button.
            drawerView.findViewById(R.id.background).setSelected(true);
            drawerView.findViewById(R.id.patterns).setSelected(false);
            drawerView.findViewById(R.id.objects).setSelected(false);
        }
    }

    private void updateDrawerTitle(String title) {
        View drawerView = getView();
        if (drawerView != null) {
            ((TextView) drawerView.findViewById(R.id.drawer_title)).setText(title);
        }
    }

    public void enableContentButtons() {
        View drawerView = getView();
        if (drawerView != null) {
            enableOrDiableAddTextView(drawerView, true);
        }
    }

    @Override
    public void onDestroyView() {
        cleanUp();
        // Only the dialog tagged "dialog_image_upload" is looked up and dismissed here.
        ImageUploadFragmentDialog uploadFragmentDialog = (ImageUploadFragmentDialog) getActivity()
                .getSupportFragmentManager().findFragmentByTag("dialog_image_upload");
        if (uploadFragmentDialog != null) {
            uploadFragmentDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void cleanUp() {
        NotificationManager.getInstance().removeObserver(this);
        PatternsDataContainer.getInstance().cleanUp();
    }

    private void showImageUploadFragmentDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ImageUploadFragmentDialog dialog = new ImageUploadFragmentDialog();
        String dialogMessage = getString(R.string.image_upload_description);
        dialog.setDialogParams(getString(R.string.image_upload), dialogMessage, getString(R.string.upload),
                getString(R.string.cancel), new UploadDialogBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                dialog.uploadImage();
            }

            @Override
            public void onNegativeBtnClick() {
                dialog.cancelImageUploading();
            }

            @Override
            public void onChooseFileBtnClick() {
                dialog.launchGalleryToPickImage();
            }
        });
        dialog.setOnUserPhotoSuccessListener(this);
        dialog.show(ft, "dialog_image_upload");
    }

    /**
     * Reuses the upload dialog class with Dropbox texts and actions. It is shown under the tag
     * "drop_box_import_dialog".
     */
    private void showDropBoxImportFragmentDialog(String themeType) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ImageUploadFragmentDialog dialog = new ImageUploadFragmentDialog();
        String dialogMessage = getString(R.string.dropbox_upload_dialog_description);
        dialog.setDialogParams(getString(R.string.dropbox_import), dialogMessage, getString(R.string.import_btn_text),
                getString(R.string.cancel), new UploadDialogBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // The theme type is passed through so the import goes to the theme that opened the
                // dialog.
                dialog.sendDropBoxImportRequest(themeType);
            }

            @Override
            public void onNegativeBtnClick() {
                dialog.cancelImageUploading();
            }

            @Override
            public void onChooseFileBtnClick() {
                dialog.launchDropBoxFilePickerDialog();
            }
        });
        dialog.setOnUserPhotoSuccessListener(this);
        dialog.show(ft, "drop_box_import_dialog");
    }

    @Override
    public void onUserPhotoAdded(ArrayList<UserPhoto> userPhotoList, String addedFor) {
        mDesignerActivity.addUploadedUserPhoto(userPhotoList);
        Theme theme = null;
        boolean pushToStack = true;
        //Open the theme that holds the newly added photos.
        if (mCurrentPlaceable.getType().equals("img_up_load")) {
            if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                // Needs at least two entries in the theme list, otherwise get(1) throws
                // IndexOutOfBoundsException.
                theme = mBackgroundThemesList.get(1);
            } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                theme = mObjectThemesList.get(1);
            }
            pushToStack = true;
        } else if (mCurrentPlaceable.getType().equals("drop_box_import")) {
            if (mDesignerActivity.getCurrentTheme().isDropBoxTheme()) {
                theme = mDesignerActivity.getCurrentTheme();
            }
            pushToStack = false;
        }
        if (theme != null) {
            Placeable placeable = getThemePlaceable(theme);
            // Replaced before handleThemeClick so that later clicks see the opened theme rather
            // than the upload item.
            mCurrentPlaceable = placeable;
            handleThemeClick(placeable, pushToStack);
        }
    }

    @Override
    public void onUserPhotoUploadCanceled() {
        refreshBottomDrawer();
    }

    private void startSearchingForFotoliaItems(String searchText, String userPhotoType, int offset) {
        // The progress dialog shown here is hidden in onFotoliaItemsSearchSuccess.
        DialogUtils.displayProgressDailog(getActivity());
        FotoliaItemsProviderTask task = new FotoliaItemsProviderTask();
        task.setListener(this);
        task.searchFotoliaItems(searchText, userPhotoType, offset);
    }

    @Override
    public void onFotoliaItemsSearchSuccess(ArrayList<UserPhoto> fotoliaList, String type, int messageId) {
        DialogUtils.hideProgressDialog();
        // An empty result shows a message instead of results. A messageId of -1 falls back to the
        // generic error string.
        if (fotoliaList.size() == 0) {
            showFotoliaSearchResultsDialog(getString(messageId == -1 ? R.string.error : messageId));
        } else {
            // Only "UserPhotoScene" and "UserPhotoElement" are stored in the activity. Other types
            // go straight to display.
            if (type.equals("UserPhotoScene")) {
                mDesignerActivity.addFotoliaSearchScenes(fotoliaList);
            } else if (type.equals("UserPhotoElement")) {
                mDesignerActivity.addFotoliaSearchElements(fotoliaList);
            }
            displayFotoliaSearchResults(type, false);
        }
    }
}
