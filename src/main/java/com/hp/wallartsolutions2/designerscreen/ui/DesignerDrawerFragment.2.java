package com.hp.wallartsolutions2.designerscreen.ui;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.CanvasSize;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * This is the designer's bottom drawer. It switches between content, layout, material and
 * finishing options, and receives upload, Fotolia, pattern, theme-unlock, alert and Instagram
 * callbacks.
 */
public class DesignerDrawerFragment extends Fragment
        implements NotificationManager.Observer, ImageUploadFragmentDialog.OnUserPhotoAddedListener,
        FotoliaItemsProviderTask.OnFotoliaSearchListener, AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
        ThemeUnlockerDialog.OnThemeAuthenticationComplete, PatternsDataFetcher.OnPatternDesignSearchListener,
        DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener, MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack, View.OnClickListener {
    protected static final String TAG = DesignerDrawerFragment.class.getSimpleName();
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    /**
     * This remembers the last content tab's drawer type and starts as BACKGROUND.
     */
    private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;
    private DesignerActivity mDesignerActivity;
    private MaterialAdapter mListadapter;
    private Button mBtnCanvasRowCol;
    private Button mBtnUpdateCanvasSize;
    private Button mWallSizeUpdateBtn;
    private Button mBtnUpdateProjectSize;
    private List<String> mFrameTypeList;
    private EditText mWidthBox;
    private EditText mHeightBox;
    private RadioGroup mRadioGroup;
    /**
     * This is the trail of opened theme names. The back and purchased-content items read its top,
     * so it must not be empty when they are tapped.
     */
    private Stack<String> mThemeNameStack = new Stack<>();
    private String mProjectCategory;
    /**
     * These hold the next-page ids for Instagram paging, kept separately for scenes and elements.
     * Both stay null until the first successful response of their kind.
     */
    private String mNextMaxIdForScene;
    private String mNextIdForElement;
    private InstagramDialogFragment mInstagrameDialogFragment;

    /**
     * The project is marked dirty before the new material id is stored, then the list highlights
     * the tapped row.
     */
    @Override
    public void onItemClick(Materials materials, int listPostion) {
        Project.getInstance().setDirty(true);
        Project.getInstance().setMaterialId(materials.getId());
        mListadapter.setSelectedPosition(listPostion);
    }

    private void enableOrDiableAddTextView(View rooView, boolean flag) {
        View view = rooView.findViewById(R.id.add_text);
        view.setEnabled(flag);
        view.findViewById(R.id.arrow).setEnabled(flag);
        view.findViewById(R.id.design_title).setEnabled(flag);
    }

    private void enableOrDisablAugmentReality(View rooView, boolean flag) {
        View view = rooView.findViewById(R.id.augmented_reality);
        view.setEnabled(flag);
        view.findViewById(R.id.arrow).setEnabled(flag);
        view.findViewById(R.id.design_title).setEnabled(flag);
    }

    private View.OnClickListener setListener(final View rootView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.top_content_text:
                        // The material list is collapsed before the content section toggles, so
                        // both are never open from this click.
                        colapseMaterialContent(rootView);
                        loadContentSource(rootView);
                        break;
                    case R.id.add_text:
                        onCheckedChanged((R.id.btn_text));
                        break;
                    case R.id.augmented_reality:
                        onCheckedChanged(R.id.btn_watermark);
                        break;
                    case R.id.choose_material:
                        // The content section is collapsed first so that only the material list
                        // can be open.
                        collapseContent(rootView);
                        loadMaterialSource(rootView);
                        break;
                }
            }
        };
    }

    private void loadContentSource(View rootView) {
        boolean flag = isContentExpanded(rootView);
        if (flag) {
            collapseContent(rootView);
        } else {
            expandContent(rootView);
        }
    }

    private boolean isContentExpanded(View rootView) {
        LinearLayout content_lyt = (LinearLayout) rootView.findViewById(R.id.top_content).findViewById(R.id.lyt_content);
        return (content_lyt.getVisibility() == View.VISIBLE);
    }

    private void loadMaterialSource(View rootView) {
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.choose_material).findViewById(R.id.recycler_view);
        boolean flag = (listView.getVisibility() == View.VISIBLE);
        if (flag) {
            colapseMaterialContent(rootView);
        } else {
            expandMaterialContent(rootView);
        }
    }

    private void colapseMaterialContent(View rootView) {
        View view = rootView.findViewById(R.id.choose_material);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        title.setTextColor(getResources().getColor(R.color.white));
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        listView.setVisibility(View.GONE);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.arrow);
        toggleButton.setChecked(false);
    }

    private void expandMaterialContent(View rootView) {
        View view = rootView.findViewById(R.id.choose_material);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        title.setTextColor(getResources().getColor(R.color.blue));
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        listView.setVisibility(View.VISIBLE);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.arrow);
        toggleButton.setChecked(true);
    }

    private void expandContent(View rootView) {
        showOrHideGridViewForDesign(true);
        View view = rootView.findViewById(R.id.top_content);
        LinearLayout content_lyt = (LinearLayout) view.findViewById(R.id.lyt_content);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        content_lyt.setVisibility(View.VISIBLE);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.arrow);
        toggleButton.setChecked(true);
        title.setTextColor(getResources().getColor(R.color.blue));
        GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_contentsource));
    }

    private void collapseContent(View rootView) {
        hideSearchConatiner();
        showOrHideGridViewForDesign(false);
        View view = rootView.findViewById(R.id.top_content);
        LinearLayout content_lyt = (LinearLayout) view.findViewById(R.id.lyt_content);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        content_lyt.setVisibility(View.GONE);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.arrow);
        toggleButton.setChecked(false);
        title.setTextColor(getResources().getColor(R.color.white));
    }

    private void setupDrawerMinizeBtn(View bottomDrawerView) {
        View hideBottomDrawerBtn = bottomDrawerView.findViewById(R.id.btn_minimize);
        hideBottomDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observers get the "hide_drawer" event with a null payload.
                NotificationManager.getInstance().notifyObservers("hide_drawer", null);
            }
        });
    }

    private void setupLayoutOptionBtn(View bottomDrawerView) {

        final View fixtureBtn = bottomDrawerView.findViewById(R.id.fixture_btn);
        final View furnitureBtn = bottomDrawerView.findViewById(R.id.furniture_btn);

        // Fixture starts out highlighted, but mDesignerDrawerType is not set until a button is
        // tapped.
        fixtureBtn.setSelected(true);
        fixtureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is set before initLayoutDrawer() so the drawer is built for LAYOUT.
                mDesignerDrawerType = DesignerDrawerAdapter.DesignerDrawerType.LAYOUT;
                initLayoutDrawer();
                fixtureBtn.setSelected(true);
                furnitureBtn.setSelected(false);
            }
        });

        furnitureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDesignerDrawerType = DesignerDrawerAdapter.DesignerDrawerType.FURNITURE;
                initFurnitureDrawer();
                furnitureBtn.setSelected(true);
                fixtureBtn.setSelected(false);
            }
        });

    }

    private void setupContentOptionBtn(View bottomDrawerView) {
        final View backgroundsBtn = bottomDrawerView.findViewById(R.id.background);
        final View patternsBtn = bottomDrawerView.findViewById(R.id.patterns);
        final View objectsBtn = bottomDrawerView.findViewById(R.id.objects);

        backgroundsBtn.setSelected(true);
        backgroundsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContentDesignType copies mDesignerDrawerType after onCheckedChanged has run, so
                // it records whatever type that call left.
                onCheckedChanged(R.id.btn_background);
                mContentDesignType = mDesignerDrawerType;
                backgroundsBtn.setSelected(true);
                patternsBtn.setSelected(false);
                objectsBtn.setSelected(false);
            }
        });

        patternsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckedChanged(R.id.patterns);
                mContentDesignType = mDesignerDrawerType;
                backgroundsBtn.setSelected(false);
                patternsBtn.setSelected(true);
                objectsBtn.setSelected(false);
            }
        });

        objectsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckedChanged(R.id.btn_objects);
                mContentDesignType = mDesignerDrawerType;
                backgroundsBtn.setSelected(false);
                patternsBtn.setSelected(false);
                objectsBtn.setSelected(true);
            }
        });
    }

    /**
     * This method shows the drawer options that match the project's category.
     */
    public void showDrawerOptionsBasedOnProjectCategory() {
        mProjectCategory = Project.getInstance().getCategory();

        // An empty category skips everything, including hiding the wall colour option. Matching
        // ignores case. An unrecognised category only hides the wall colour option.
        if (!mProjectCategory.equalsIgnoreCase("")) {
            if (mProjectCategory.equalsIgnoreCase("wallpaper")) {

                initCoverOrDecalViews();  // Wallpaper
            } else if (mProjectCategory.equalsIgnoreCase("poster")) {

                setupDrawerTitlesForPoster();
                initiatePosterResizeView();
            } else if (mProjectCategory.equalsIgnoreCase("canvas")) {
                setupDrawerTitlesForCanvas();
                initiateWallResizeView();
            } else if (mProjectCategory.equalsIgnoreCase("cutout")) {
                initCoverOrDecalViews();
            }
            hideWallColorOption();
        }
    }

    /**
     * This does nothing unless the canvas is constrained. Store list index i must match
     * radio-group child i. The first size that fits the tile is checked, and if none fits, no
     * button is checked.
     */
    private void selectFirstCanvasSizeIfConstrainedCanvas(boolean isEditProject) {
        if (Project.getInstance().isConstrainedCanvas() == false) {
            return;
        }

        Store store = Store.getInstance();
        // The tile size comes from the project when editing and from the store for a new project,
        // so an edit restores the saved choice.
        ArrayList<CanvasSize> canvasSizeArrayList = (ArrayList<CanvasSize>) store.getCanvasArrayList();
        int listSize = canvasSizeArrayList.size();
        float tileW = 0f, tileH = 0f;
        if (isEditProject) {
            // Editing a project: use the project's tile size
            Project project = Project.getInstance();
            tileW = project.getCanvasTileWidth();
            tileH = project.getCanvasTileHeight();
        } else {
            // New project: use the store's tile size
            tileW = store.getCanvasTileWidth();
            tileH = store.getCanvasTileHeight();
        }
        boolean isSpecifiedRadioButton = false;
        for (int index = 0; index < listSize; index++) {
            isSpecifiedRadioButton = isProjectWidthHeight(index, tileW, tileH);
            if (isSpecifiedRadioButton) {
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(index);
                rb.setChecked(true);
                break;
            }
        }

    }


    /**
     * getView() is null before the view is created or after it is destroyed, so nothing is hidden
     * then.
     */
    private void hideWallColorOption() {
        // Hiding the wall colour option when the store config asks for it
        Store store = Store.getInstance();
        if (store.isHideWallColorSettings()) {
            View view = getView();
            if (view == null) {
                return;
            }
            view.findViewById(R.id.wall_color_container).setVisibility(View.GONE);
        }
    }

    /**
     * This method shows the finishing option selection for Canvas
     *
     * @param isEditProject whether an existing project is being edited
     */
    public void setupFinishingOptionSpinner(boolean isEditProject) {
        // With no view yet, this returns before any listener is set or any button is disabled.
        final View view = getView();
        if (view == null) {
            return;
        }
        final View finishingColor = view.findViewById(R.id.finishing_color);
        finishingColor.setOnClickListener(this);
        final Spinner finishingSpinner = (Spinner) view.findViewById(R.id.finishing_spinner);
        //Fetching the options from the finishing_items array resource
        ArrayAdapter<CharSequence> adapter;
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.finishing_items, R.layout.finishing_spinner_item);
        adapter.setDropDownViewResource(R.layout.finishing_spinner_item);
        finishingSpinner.setAdapter(adapter);
        finishingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // Each position indexes mFrameTypeList, so the order of R.array.finishing_items
                // must match that list. Position 0 only hides the colour row and leaves the
                // project's frame type as it was. Positions 1 and 2 hide the colour row and store
                // the type. Only position 3 shows the colour picker.
                switch (position) {
                    case 0:
                        hideFinishingColorSelectionView(view);
                        break;
                    case 1:
                        hideFinishingColorSelectionView(view);
                        setCanvasFrameType(position);
                        break;
                    case 2:
                        hideFinishingColorSelectionView(view);
                        setCanvasFrameType(position);
                        break;
                    case 3:
                        showFinishingColorSelectionView(view);
                        setCanvasFrameType(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        view.findViewById(R.id.finishing_spinner_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow passes its tap to the spinner so that its dropdown opens.
                finishingSpinner.performClick();
            }
        });
        // The selection listener is attached before this runs, so restoring the saved frame type
        // goes through onItemSelected and the colour row is shown or hidden to match it.
        setupProjectFinishingData(finishingSpinner, finishingColor);
        selectFirstCanvasSizeIfConstrainedCanvas(isEditProject);
        // The project-size button always starts disabled. Canvas projects also disable the
        // canvas-size, row/column and wall-size buttons.
        mBtnUpdateProjectSize.setEnabled(false);
        if(Project.getInstance().isCanvas()) {
            mBtnUpdateCanvasSize.setEnabled(false);
            mBtnCanvasRowCol.setEnabled(false);
            mWallSizeUpdateBtn.setEnabled(false);
        }
    }

    private void setupProjectFinishingData(Spinner finishingSpinner, View finishingColor) {
        Project project = Project.getInstance();
        // CanvasFrameType
        String canvasFrameType = project.getCanvasFrameType();
        String canvasFrameColor = project.getCanvasFrameColor();
        if (canvasFrameType != null) {
            finishingSpinner.setSelection(getPositionOfSpinner(canvasFrameType));
        }
        if (canvasFrameColor != null) {
            // The stored colour has no leading '#', so one is added here. For example, "FF0000"
            // becomes "#FF0000". Color.parseColor throws IllegalArgumentException for any value it
            // cannot parse.
            finishingColor.setBackgroundColor(Color.parseColor("#" + canvasFrameColor));
        }
    }

    /**
     * Matching ignores case. An unknown type falls back to 0, and that position leaves the
     * project's frame type unchanged.
     */
    private int getPositionOfSpinner(String canvasFrameType) {
        int typeSize = mFrameTypeList.size();
        for (int index = 0; index < typeSize; index++) {
            if (canvasFrameType.equalsIgnoreCase(mFrameTypeList.get(index))) {
                return index;
            }
        }
        return 0;
    }

    private void showFinishingColorSelectionView(View view) {
        final View finishingColorView = view.findViewById(R.id.finishing_color_parent);
        finishingColorView.setVisibility(View.VISIBLE);
    }

    private void hideFinishingColorSelectionView(View view) {
        view.findViewById(R.id.finishing_color_parent).setVisibility(View.GONE);
    }

    private void setCanvasFrameType(int position) {
        // position must be a valid index into mFrameTypeList.
        Project.getInstance().setCanvasFrameType(mFrameTypeList.get(position));
    }

    private void setCanvasFrameColor(String frameColor) {
        Project.getInstance().setCanvasFrameColor(frameColor);
    }

    /**
     * Poster projects hide both wall titles and relabel the colour picker as wall colour.
     */
    private void setupDrawerTitlesForPoster() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        updateDrawerTitle(getString(R.string.size_and_color));
        rootView.findViewById(R.id.wall_size_title).setVisibility(View.GONE);
        View view = rootView.findViewById(R.id.wall_color_title);
        view.setVisibility(View.GONE);
        TextView textView = (TextView) rootView.findViewById(R.id.select_wall_color_text);
        textView.setText(R.string.wall_color);
    }

    private void setupDrawerTitlesForCanvas() {
        // Unlike the poster setup, the title is updated before the null-view check, so it changes
        // even without a view.
        updateDrawerTitle(getString(R.string.room_layout));
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        TextView view = (TextView) rootView.findViewById(R.id.wall_color_title);
        view.setText(R.string.wall_color);
    }

    /**
     * This rejects only a lone "." after trimming. Empty text or other non-numeric text still
     * returns true. For example, " . " gives false and "" gives true.
     */
    private boolean isANumber() {
        return !mWidthBox.getText().toString().trim().equals(".") && !mHeightBox.getText().toString().trim().equals(".");
    }

    /**
     * This only reacts in the BACKGROUND, PATTERNS and OBJECTS drawers. A null or empty placeable
     * type is ignored.
     */
    private void handleContentDesignerItemClick(Placeable placeable, boolean isUserClick) {
        // Handling the placeable click for BACKGROUND, PATTERNS, OBJECTS.
        DesignerDrawerAdapter.DesignerDrawerType type = mDesignerDrawerType;
        if (type == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND
                || type == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS
                || type == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {

            String placeableType = placeable.getType();
            if (!TextUtils.isEmpty(placeableType)) {
                switch (placeableType) {
                    case "img_up_load":
                        showImageUploadFragmentDialog();
                        break;
                    case "bck_btn_theme":
                    case "Fotolia_Purchased_Content":
                        Theme currentTheme = mDesignerActivity.getCurrentTheme();
                        // For a Fotolia theme, the back button refreshes the adapter for the
                        // drawer type and does not pop the placeable stack.
                        if (currentTheme != null && currentTheme.isFotoliaTheme() && placeableType.equals("bck_btn_theme")) {
                            getDrawerTypeAndUpdateAdapter();
                        } else {
                            boolean isToRemoveThemeName = true;
                            // Purchased content keeps the theme name on the stack and closes the
                            // search box. The theme back button removes the name.
                            if (placeableType.equals("Fotolia_Purchased_Content")) {
                                isToRemoveThemeName = false;
                                hideSearchConatiner();
                            }
                            // peek() runs before the pop, so the highlighted name is the one on
                            // top of the stack now. An empty stack throws EmptyStackException
                            // here.
                            highlightSelectedThemeName(mThemeNameStack.peek());
                            popPlaceableListFromStackAndUpdateAdpater(isToRemoveThemeName);
                        }
                        break;
                    case "Theme":
                        handleThemeClick(placeable, isUserClick);
                        break;
                    case "Pattern":
                        handlePatternClick(placeable, isUserClick);
                        break;
                    case "SubPattern":
                        handleSubPatternClick(placeable);
                        break;
                    default:
                        // Any type not listed above is handled as a scene.
                        handleSceneClick(placeable);
                        break;
                }
            }
        }
    }

    /**
     * The network check comes first, then the login check, and only then the cache or a request.
     */
    private void handleInstagramClick() {
        if(NetworkCheckUtility.isNetworkAvailable(getActivity())){
            boolean isLoggedIn = PreferenceManager.getInstance(getActivity()).isLoggedIn();
            if (isLoggedIn) {
                String type = getType();
                String maxId;
                ArrayList<UserPhoto> instagramImageList;
                if (type.equals("UserPhotoScene")) {
                    instagramImageList = mDesignerActivity.getAllInstagramSceneList();
                    maxId = mNextMaxIdForScene;
                } else {
                    instagramImageList = mDesignerActivity.getAllInstagramElementList();
                    maxId = mNextIdForElement;
                }
                // An empty cached list starts a network fetch from the stored next-page id, which
                // is null before the first success. A non-empty list is shown from the cache.
                if (instagramImageList.size() == 0) {
                    requestForInstagramImage(type, maxId);
                } else {
                    displayInstagramImageList(type, true);
                }
            } else {
                showInstagramLogInDialog();
            }
        }else{
            mDesignerActivity.showNetworkErrorDialogWithoutFinish(R.string.network_error);
        }
    }

    /**
     * Every drawer type other than BACKGROUND maps to "UserPhotoElement", including PATTERNS.
     */
    private String getType() {
        String type;
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            type = "UserPhotoScene";
        } else {
            type = "UserPhotoElement";
        }
        return type;
    }


    private void requestForInstagramImage(String type, String maxId) {
        // The dialog stays up until onInstagramSuccess hides it.
        DialogUtils.displayProgressDailog(getActivity());
        mInstagrameDialogFragment.requestInstagramImages(getActivity(), maxId, type, DesignerDrawerFragment.this);

    }

    @Override
    public void onInstagramSuccess(final ArrayList<UserPhoto> list, final String nextId) {

        // The result is handled on the UI thread because it updates the progress dialog and the
        // drawer views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This closes the progress dialog that requestForInstagramImage opened.
                DialogUtils.hideProgressDialog();
                Log.d(TAG, "Success response " + list.size());

                String type = null;
                // The next-page id is chosen by getType(), where every type except BACKGROUND
                // counts as an element. The list is stored only for BACKGROUND or OBJECTS. For any
                // other drawer type, type stays null and the list is not added.
                if (getType().equals("UserPhotoScene")) {
                    mNextMaxIdForScene = nextId;
                } else {
                    mNextIdForElement = nextId;
                }
                if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                    type = "UserPhotoScene";
                    mDesignerActivity.addInstagramImageScene(list);
                } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                    type = "UserPhotoElement";
                    mDesignerActivity.addInstagramImageElement(list);
                }
                displayInstagramImageList(type, false);
            }
        });
    }

}
