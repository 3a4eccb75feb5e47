package com.hp.wallartsolutions2.designerscreen.ui;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Bottom drawer of the designer screen. It steps the user through room, layout and design, and
 * hosts the content picker, the size editors and the material list. It is also the listener for
 * the dialogs, searches and adapters it opens.
 */
public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener,
        FotoliaItemsProviderTask.OnFotoliaSearchListener, AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
        ThemeUnlockerDialog.OnThemeAuthenticationComplete, PatternsDataFetcher.OnPatternDesignSearchListener,
        DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener, MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack, View.OnClickListener {

    /**
     * The flag is stored in the arguments so it survives fragment re-creation. onCreateView reads
     * it back with the same key.
     */
    public static DesignerDrawerFragment createInstance(boolean isProjectNonEditable) {
        Bundle args = new Bundle();
        args.putBoolean("com.hp.wallartsolutions2.project_non_editable", isProjectNonEditable);
        DesignerDrawerFragment fragment = new DesignerDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void setBtnTextAsUnderlined() {
        String updateText = getString(R.string.update);
        String updateSizesText = getString(R.string.update_sizes);
        setBtnUnderline(mBtnUpdateProjectSize, updateSizesText);
        setBtnUnderline(mBtnUpdateCanvasSize, updateSizesText);
        setBtnUnderline(mBtnCanvasRowCol, updateText);
    }

    //set underLine text
    private void setBtnUnderline(Button button, String btnText) {
        SpannableString spannableString = new SpannableString(btnText);
        // The span covers the whole label, from 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, btnText.length(), 0);
        button.setText(spannableString);
    }


    private PopupWindow mPopupWindow;
    private Button mBtnUpdateProjectSize;
    private Button mBtnUpdateCanvasSize;
    private Button mBtnCanvasRowCol;
    private PullToRefreshGridView mPullToRefreshAdapterView;
    private MaterialAdapter mListadapter;

    private enum DrawerState {
        DEFINE_YOUR_ROOM,
        LAYOUT,
        DESIGN;
    }

    private boolean isPaginationNeededWhileScrolling;

    private DrawerState mDrawerState = DrawerState.DEFINE_YOUR_ROOM;

    protected static final String TAG = DesignerDrawerFragment.class.getSimpleName();

    private static GridView mBottomDrawerGridView;
    private EditText mWidthBox;
    private EditText mHeightBox;
    private EditText mRowCount;
    private EditText mColumnCount;
    private TextView mCanvasErrorString;
    private DesignerDrawerAdapter mDesignerDrawerAdapter;
    private Theme mSelectedTheme;
    private Placeable mCurrentPlaceable;
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    private DesignerActivity mDesignerActivity;
    private List<String> mFrameTypeList;
    private RadioGroup mRadioGroup;
    private String mNextIdForElement;
    private String mNextMaxIdForScene;
    private View mOuterLayoutView;
    private ImageView mImgclearColor;
    private View mColorSearchContainer;
    private View mTextSearchContainer;
    private String mSelectedColor;
    private String mWallColor;
    private Button mWallSizeUpdateBtn;
    private String mPrefSelectedColor;
    private TextView mWallErrorText;
    private EditText mWallWidth;
    private EditText mWallHeight;
    private TextView mWallWidthUnit;
    private TextView mWallHeightUnit;
    private ArrayList<TextColor> mWallColorList;
    private ArrayList<TextColor> mColorList;
    private View mCancelWallColorBtn;
    private View mWallColorListButton;
    private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;
    private String mProjectCategory;
    private Theme mParentTheme;
    private String mFotoliaBackgroundSearchString = null;
    private String mFotoliaObjectsSearchString = null;
    private String mPatternContentSourceSearchString = null;
    private String mSelectedThemeNameForObj;
    private String mSelectedThemeNameForBg;
    private String mSelectedThemeNameForPattern;
    private boolean mShouldRefreshDrawerItems = true;
    private int mPatternSearchOffset = 0;
    private int mFotoliaSceneSearchOffset = 0;
    private String mPatternBackgroundSearchString = null;
    private int mFotoliaObjectsSearchOffset = 0;
    private List<Theme> mDisplayThemeList = new ArrayList<>();
    private EditText mSearchText;
    private String mPatterType;
    private int currentVisibleItemCount = 0;
    private ArrayList<UserPhoto> mUserPhotoList = new ArrayList<>();
    private InstagramDialogFragment mInstagrameDialogFragment;

    private List<Theme> mBackgroundThemesList = new ArrayList<>();
    private List<Theme> mPatternThemesList = new ArrayList<>();
    private List<Theme> mObjectThemesList = new ArrayList<>();
    private Stack<ArrayList<Placeable>> mPlaceabeListStack = new Stack<>();
    private Stack<String> mThemeNameStack = new Stack<>();


    // pattern position for Pattern design
    private Placeable mPatternPlaceable;

    private boolean mIsDisableNextShareDecalProject = false;
    private boolean mIsDisableNextProjectErrorCase = false;

    private List<Element> mElementList = new ArrayList<>();
    private List<Scene> mSceneList = new ArrayList<>();

    // enables the project size update button only for two valid numeric values
    private TextWatcher mProjectSizeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            String width = mWidthBox.getText().toString();
            String height = mHeightBox.getText().toString();
            if (!TextUtils.isEmpty(width.trim()) && !TextUtils.isEmpty(height.trim()) && isANumber()) {
                mBtnUpdateProjectSize.setEnabled(true);
            } else {
                mBtnUpdateProjectSize.setEnabled(false);
            }
        }
    };

    private AdapterView.OnItemClickListener onDesignerDrawerItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // Taps are ignored while the adapter reports its pattern info button as clicked, so
            // pressing info does not also place the item.
            if (!mDesignerDrawerAdapter.isPatternInfoButtonClicked()) {
                mCurrentPlaceable = (Placeable) adapter.getItemAtPosition(position);
                handleContentDesignerItemClick(mCurrentPlaceable, true);
            }
        }
    };

    private AdapterView.OnItemLongClickListener onDesignerDrawerItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
            // Dragging is allowed only for furniture, layout and object drawers. The listener
            // always returns true, so the long press is consumed in every drawer type.
            if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.FURNITURE)
                    || mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.LAYOUT)
                    || mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS)) {
                ThumbnailItemViewHolder item = (ThumbnailItemViewHolder) view.getTag();
                Placeable placeable = (Placeable) adapter.getItemAtPosition(position);
                String placeableType = placeable.getType();
                // the fotolia search tile can't be dragged
                if (placeableType == null || !placeableType.equals("Fotolia_Search_Element")) {
                    handleDesignerItemLongClick(item.getImageView(), placeable);
                    // In the objects drawer, the matching element of the selected theme is
                    // recorded on each drag. Dragging the same item twice adds it twice.
                    if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                        Element element = getElementFromId(placeable.getId());
                        if (element != null) {
                            mElementList.add(element);
                        }
                    }
                }
            }
            return true;
        }
    };

    private TextWatcher mCanvasSizeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            String rowCount = mRowCount.getText().toString();
            String columnCount = mColumnCount.getText().toString();
            // Enables the row/column update button once both fields hold non-blank text. Leading
            // and trailing spaces do not count.
            if (!TextUtils.isEmpty(rowCount.trim()) && !TextUtils.isEmpty(columnCount.trim())) {
                mBtnCanvasRowCol.setEnabled(true);
            } else {
                mBtnCanvasRowCol.setEnabled(false);
            }
        }
    };

    private TextWatcher mWallSizeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Same rule as the project size: both wall fields must be non-blank and pass isANumber
            // before the update button is enabled.
            if (!TextUtils.isEmpty(mWallWidth.getText().toString().trim())
                    && !TextUtils.isEmpty(mWallHeight.getText().toString().trim())
                    && isANumber()) {
                mWallSizeUpdateBtn.setEnabled(true);
            } else {
                mWallSizeUpdateBtn.setEnabled(false);
            }
        }
    };

    /**
     * Linear search through the selected theme's elements. It returns null when no theme is
     * selected or no id matches. Elements with a null id are skipped, and ids are compared by
     * value, not by reference.
     */
    private Element getElementFromId(Integer id) {
        if (mSelectedTheme != null) {
            for (Element element : mSelectedTheme.getElements()) {
                if (element.getId() != null && element.getId().equals(id)) {
                    return element;
                }
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bottomDrawerView = inflater.inflate(R.layout.preview_bottom_drawer_fragment_layout, container, false);
        // The key must match the one written in createInstance, otherwise this reads false and the
        // project is treated as editable.
        boolean isProjectNonEditable = getArguments().getBoolean("com.hp.wallartsolutions2.project_non_editable");
        enableOrDiableAddTextView(bottomDrawerView, !isProjectNonEditable);
        inflateColorPicker(inflater);
        mFrameTypeList = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.finishing_items_response)));
        mWidthBox = (EditText) bottomDrawerView.findViewById(R.id.project_size_width_input);
        mHeightBox = (EditText) bottomDrawerView.findViewById(R.id.project_size_height_input);
        mRowCount = (EditText) bottomDrawerView.findViewById(R.id.project_size_rows_input);
        mColumnCount = (EditText) bottomDrawerView.findViewById(R.id.project_size_columns_input);
        mBtnUpdateProjectSize = (Button) bottomDrawerView.findViewById(R.id.update_project_size_btn);
        mBtnUpdateCanvasSize = (Button) bottomDrawerView.findViewById(R.id.update_canvas_size_button);
        mBtnCanvasRowCol = (Button) bottomDrawerView.findViewById(R.id.update_row_coll_no_btn);
        mCanvasErrorString = (TextView) bottomDrawerView.findViewById(R.id.row_column_error);
        mRadioGroup = (RadioGroup) bottomDrawerView.findViewById(R.id.canvase_size_radio_group);
        initialInstagramDialogInstance();
        return bottomDrawerView;
    }

    private void initialInstagramDialogInstance() {
        String url = "https://studio.muralapp.example/instagram/connect";
        mInstagrameDialogFragment = InstagramDialogFragment.getInstance(url);
        mInstagrameDialogFragment.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForNotifications();
        View bottomDrawerView = getView();
        // Listeners and adapters are wired only when the view exists. All the setup below depends
        // on the fields found in onCreateView.
        if (bottomDrawerView != null) {
            setupDesignerRelatedViewAndListener(bottomDrawerView);
            setupWallColorContainerView(bottomDrawerView);
            setupBottomDrawerList(bottomDrawerView);
            setupPatternDesign(bottomDrawerView);
            setupDrawerMinizeBtn(bottomDrawerView);
            initDesignLayout(bottomDrawerView);
            setupLayoutOptionBtn(bottomDrawerView);
            setupContentOptionBtn(bottomDrawerView);
            setupNextSubmitBtn(bottomDrawerView);
            // Runs last because it needs the three update buttons found in onCreateView.
            setBtnTextAsUnderlined();
        }
    }

    private void setupNextSubmitBtn(View bottomDrawerView) {
        Button nextSubmitButton = (Button) bottomDrawerView.findViewById(R.id.nxt_submit_btn);
        nextSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next-button state machine. The room step goes to LAYOUT only when the store
                // supports room layout, and otherwise goes straight to DESIGN. LAYOUT always goes
                // to DESIGN. DESIGN stays where it is and runs the order flow. Observers are
                // notified before the state changes.
                switch (mDrawerState) {
                    case DEFINE_YOUR_ROOM:
                        if (!Store.getInstance().isSupportsRoomLayout()) {
                            NotificationManager.getInstance().notifyObservers("next_design_click", null);
                            mDrawerState = DrawerState.DESIGN;
                        } else {
                            NotificationManager.getInstance().notifyObservers("next_layout_click", null);
                            mDrawerState = DrawerState.LAYOUT;
                        }
                        break;
                    case LAYOUT:
                        NotificationManager.getInstance().notifyObservers("next_design_click", null);
                        mDrawerState = DrawerState.DESIGN;
                        break;
                    case DESIGN:
                        handleDesignNextBtnClick();
                        break;
                    default:
                        // do nothing
                }
            }
        });
    }

    private void handleDesignNextBtnClick() {
        String companyName = DesignerActivity.getCompanyInfo("company_name");
        // When the company name matches this demo provider name, the next button just leaves the
        // screen instead of opening the order dialog. A null company name takes the order path.
        if (companyName != null && companyName.equals("Demo Print Service Provider")) {
            mDesignerActivity.onBackPressed();
        } else {
            List<Materials> materialsList = Store.getInstance().getMaterialsList();
            boolean showChangeBtn = false;
            // The change button in the order dialog is offered only when there is more than one
            // material to switch to.
            if (materialsList.size() > 1) showChangeBtn = true;
            mDesignerActivity.showOrderInfoDialog(showChangeBtn);
        }
    }

    private void initDesignLayout(View bottomDrawerView) {
        View contentView = bottomDrawerView.findViewById(R.id.top_content);
        ((TextView) contentView.findViewById(R.id.design_title)).setText(R.string.design_content);

        View addTextView = bottomDrawerView.findViewById(R.id.add_text);
        ((TextView) addTextView.findViewById(R.id.design_title)).setText(R.string.design_add_text);
        enableOrDiableAddTextView(bottomDrawerView, false);

        View augmentedView = bottomDrawerView.findViewById(R.id.augmented_reality);
        ((TextView) augmentedView.findViewById(R.id.design_title)).setText(R.string.design_augment_reality);

        View chooseMatView = bottomDrawerView.findViewById(R.id.choose_material);
        ((TextView) chooseMatView.findViewById(R.id.design_title)).setText(R.string.design_choose_mat);

        View searchContainer = bottomDrawerView.findViewById(R.id.pattern_search_lyt);
        setUpFotoliaUI(searchContainer);
        setupPatternDesign(searchContainer);

        // Each row gets its own listener instance from setListener, all bound to the same root
        // view.
        contentView.findViewById(R.id.top_content_text).setOnClickListener(setListener(bottomDrawerView));
        addTextView.setOnClickListener(setListener(bottomDrawerView));
        augmentedView.setOnClickListener(setListener(bottomDrawerView));
        chooseMatView.setOnClickListener(setListener(bottomDrawerView));

        contentView.findViewById(R.id.background).setOnClickListener(setListener(bottomDrawerView));
        contentView.findViewById(R.id.patterns).setOnClickListener(setListener(bottomDrawerView));
        contentView.findViewById(R.id.objects).setOnClickListener(setListener(bottomDrawerView));
        initMaterialAdapter(bottomDrawerView);
        expandContentInitially(bottomDrawerView);
    }

    /**
     * The material section is collapsed before the content source is loaded, so the drawer opens
     * on content.
     */
    private void expandContentInitially(View bottomDrawerView) {
        colapseMaterialContent(bottomDrawerView);
        loadContentSource(bottomDrawerView);
    }

    private void initMaterialAdapter(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty with -1 as the selection. It is filled later by
        // updateMaterialListAdapter.
        mListadapter = new MaterialAdapter(getActivity(), new ArrayList<Materials>(), -1, this);
        recyclerView.setAdapter(mListadapter);
    }

    private void updateMaterialListAdapter() {
        List<Materials> materialsArrayList = Store.getInstance().getMaterialsList();
        // The choose-material row is made visible only when there is more than one material.
        // Nothing here hides it again.
        if (materialsArrayList.size() > 1) {
            View view = getView();
            if (view != null) {
                View nextChooseMat = view.findViewById(R.id.choose_material);
                nextChooseMat.setVisibility(View.VISIBLE);
            }
        }
        // The order matters: deleted entries are dropped first, then prices are converted, and the
        // selection is chosen from that final list. The selection step may change the project's
        // material id.
        List<Materials> unDeletedMaterialList = getUndeltedMaterialList(materialsArrayList);
        List<Materials> updatedUnitSystemList = updateMaterialListUnitSystem(unDeletedMaterialList);
        int projectOrDefaultId = getProjectOrDefaultMaterialId(updatedUnitSystemList);
        Log.d(TAG, "Material Size " + materialsArrayList.size());
        mListadapter.updateMaterialList(updatedUnitSystemList, projectOrDefaultId);
    }

    private List<Materials> getUndeltedMaterialList(List<Materials> materialsArrayList) {
        List<Materials> unDeletedList = new ArrayList<>();
        int projectMaterialId = Project.getInstance().getMaterialId();
        for (Materials materials : materialsArrayList) {
            // A deleted material stays in the list when the current project still uses it, so the
            // project's selection can still be shown.
            if (!materials.isDeleted() || materials.getId() == projectMaterialId) {
                unDeletedList.add(materials);
            }
        }
        return unDeletedList;
    }

    /**
     * Refreshes prices with the same filtering and unit conversion as the full update, but leaves
     * the selected material as it is.
     */
    public void updateMaterialPrice() {
        List<Materials> materialsList = Store.getInstance().getMaterialsList();
        List<Materials> unDeletedMaterialList = getUndeltedMaterialList(materialsList);
        List<Materials> updatedUnitSystemList = updateMaterialListUnitSystem(unDeletedMaterialList);
        mListadapter.updateMaterialPrice(updatedUnitSystemList);
    }

    /**
     * Metric projects get a new Materials object per entry, and the converted price is set on that
     * new object rather than on the entries held by Store. Non-metric projects get back the same
     * list instance that was passed in.
     */
    private List<Materials> updateMaterialListUnitSystem(List<Materials> materialsList) {
        List<Materials> updateMaterialList;
        // TextUtils.equals is null-tolerant, so a project with no unit system falls into the
        // non-metric branch.
        if(TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            updateMaterialList = new ArrayList<>();
            for(Materials materials : materialsList) {
                Materials copyMaterialObj = new Materials(materials);
                float price = copyMaterialObj.getPricePerSquareFeet();
                float updatedPrice = MathUtility.convertMeterSquareToSquareFoot(price);
                copyMaterialObj.setPricePerSquareFeet(updatedPrice);
                updateMaterialList.add(copyMaterialObj);
            }
        } else {
            updateMaterialList = materialsList;
        }
        return updateMaterialList;
    }

    /**
     * Picks the material to mark as selected. The project's own material id wins if it is in the
     * list. Otherwise the last default material in list order is used, and that id is also written
     * back into Project. If neither matches, -1 is returned and Project is left unchanged. For
     * example, with project id 7 absent and defaults 2 and 5, this returns 5 and sets the project
     * to 5.
     */
    private int getProjectOrDefaultMaterialId(List<Materials> materialsArrayList) {
        int projectMaterialId = Project.getInstance().getMaterialId();
        int projOrDefaulMaterialId = -1;
        for (Materials materials : materialsArrayList) {
            if (projectMaterialId == materials.getId()) {
                projOrDefaulMaterialId = projectMaterialId;
            }
        }
        if (projOrDefaulMaterialId == -1) {
            // There is no break, so a later default replaces an earlier one.
            for (Materials materials : materialsArrayList) {
                if (materials.isDefault()) {
                    projOrDefaulMaterialId = materials.getId();
                    Project.getInstance().setMaterialId(materials.getId());
                }
            }
        }
        return projOrDefaulMaterialId;
    }

}
