/*
 * Runs the designer's bottom drawer as a three-step flow: define the room, lay it out, then
 * design. The Next button and NotificationManager events move between the steps and swap which
 * sections are visible. Size editors check wall, poster, canvas and wallpaper dimensions in inches
 * against fixed limits, write accepted values into the Project singleton and gate the Next button
 * through two error flags. In the design step, themes from setThemeList are sorted into
 * background, pattern and object lists, and clicks turn themes, scenes, elements, pattern
 * categories and user photos into Placeable lists. Each level is pushed on a stack so the back
 * tile can return to the previous one, and the top list is handed to DesignerDrawerAdapter.
 * Fotolia, pattern and Instagram results arrive through listener callbacks, and scrolling to the
 * end of the grid fetches the next page.
 */
package com.hp.wallartsolutions2.designerscreen.ui;
import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.CollectionUtility;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.ColorPickerAdapter;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.intf.UploadDialogBtnClickListener;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.CanvasSize;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.PatternCategory;
import com.hp.wallartsolutions2.designerscreen.model.PatternDesignerInfo;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerDrawerAdapter.DesignerDrawerType;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Bottom drawer of the designer screen. It steps the user through room, layout and design, and
 * hosts the content picker, the size editors and the material list. It is also the listener for
 * the dialogs, searches and adapters it opens.
 *
 * Drawer fragment of the designer screen. Among other things it validates wall size
 * input, shows size errors, updates drawer titles, enables or disables resize and canvas
 * controls, and refreshes the drawer in the background.
 *
 * This is the designer's bottom drawer. It switches between content, layout, material and
 * finishing options, and receives upload, Fotolia, pattern, theme-unlock, alert and Instagram
 * callbacks.
 *
 * Bottom drawer of the designer screen. It sorts themes into background, pattern and object tabs,
 * and drives the color pickers for pattern search, finishing color and wall color.
 *
 * Drawer that walks the user through three steps (define the room, lay it out, then design) and
 * feeds placeables to the drawer adapter. It listens for NotificationManager events and stops
 * listening in onDestroyView.
 *
 * Drawer next to the designer canvas. It lists placeables such as themes, backgrounds, wall
 * layouts, Fotolia images and user photos, and receives the callbacks of the dialogs, searches and
 * adapters it opens.
 */
public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener,
        FotoliaItemsProviderTask.OnFotoliaSearchListener, AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
        ThemeUnlockerDialog.OnThemeAuthenticationComplete, PatternsDataFetcher.OnPatternDesignSearchListener,
        DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener, MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack, View.OnClickListener {

    /**
     * Stores the read-only flag under the same argument key that onCreateView reads, so the
     * fragment must be built through this factory; getArguments() would be null otherwise.
     */
    public static DesignerDrawerFragment createInstance(boolean isProjectNonEditable) {
        Bundle args = new Bundle();
        args.putBoolean("com.hp.wallartsolutions2.project_non_editable", isProjectNonEditable);
        DesignerDrawerFragment fragment = new DesignerDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Applies the underline span to the three update buttons. It is called again after poster or
     * cover views re-bind mBtnUpdateProjectSize, because the newly bound button would otherwise
     * show plain text.
     */
    private void setBtnTextAsUnderlined() {
        String updateText = getString(R.string.update);
        String updateSizesText = getString(R.string.update_sizes);
        setBtnUnderline(mBtnUpdateProjectSize, updateSizesText);
        setBtnUnderline(mBtnUpdateCanvasSize, updateSizesText);
        setBtnUnderline(mBtnCanvasRowCol, updateText);
    }

    //set underLine text
    private void setBtnUnderline(Button button, String btnText) {
        // The span covers the whole string, from index 0 to its length, and is set with flags 0.
        // The button gets a SpannableString rather than the raw text so the underline survives.
        SpannableString spannableString = new SpannableString(btnText);
        spannableString.setSpan(new UnderlineSpan(), 0, btnText.length(), 0);
        button.setText(spannableString);
    }


    /**
     * Single colour popup shared by the pattern-filter, finishing-colour and wall-colour pickers.
     * It is built once in inflateColorPicker, and showColorsGridView replaces its grid adapter and
     * item listener every time it opens.
     */
    private PopupWindow mPopupWindow;
	/** Project size update button */
    /**
     * Button to update Project size during Project creation
     */
    private Button mBtnUpdateProjectSize;
    /**
     * Applies the checked constrained canvas size. It is disabled after any accepted size change
     * and re-enabled when a constrained canvas size fails validation, so the user can retry.
     */
    private Button mBtnUpdateCanvasSize;
	/** Canvas rows and columns update button */
    /**
     * Button to update Canvas row and column count during Project creation
     */
    private Button mBtnCanvasRowCol;
    /**
     * PullToRefreshAdapterView View component
     */
    private PullToRefreshGridView mPullToRefreshAdapterView;
    /**
     * Material list adapter. It starts with an empty list and selection -1, and
     * updateMaterialListAdapter fills it once themes (and with them Store materials) are
     * available.
     */
    private MaterialAdapter mListadapter;

    /**
     * The Next button moves DEFINE_YOUR_ROOM to LAYOUT, or straight to DESIGN when the store has
     * no room layout support. setSubmitBtnText also sets the state when a notification opens a
     * step directly.
     */
    private enum DrawerState {
        DEFINE_YOUR_ROOM,
        LAYOUT,
        DESIGN;
    }

    /**
     * Becomes true whenever a non-empty list of user photos is turned into placeables, and is
     * cleared when a new search starts or a content tab reloads. loadData and the Instagram
     * next-page checks fetch more only while it is true, and
     * popPlaceableListFromStackAndUpdateAdpater keeps the theme name while it is true.
     */
    private boolean isPaginationNeededWhileScrolling;

    /**
     * The drawer starts on the define-your-room step; this decides what the first Next press does.
     */
    private DrawerState mDrawerState = DrawerState.DEFINE_YOUR_ROOM;

    protected static final String TAG = DesignerDrawerFragment.class.getSimpleName();

    /**
     * The inner GridView of the pull-to-refresh wrapper. Its adapter, scroll, click and long-click
     * listeners are all installed in setupBottomDrawerList.
     */
    private GridView mBottomDrawerGridView;
    /**
     * EditTextView for entering wall width during Project creation
     */
    private EditText mWidthBox;
    /**
     * EditTextView for entering wall height during Project creation
     */
    private EditText mHeightBox;
    /**
     * EditTextView for entering wall row count for a canvas during Project creation.
     */
    private EditText mRowCount;
    /**
     * EditTextView for entering wall column count for a canvas during Project creation.
     */
    private EditText mColumnCount;
    /**
     * Same view as row_column_error. setDimension blanks it whenever it rewrites the row or column
     * count from the project.
     */
    private TextView mCanvasErrorString;
    // placeable may be Theme / background  / wall layout/Fotolia images/ UserPhoto
    private DesignerDrawerAdapter mDesignerDrawerAdapter;
    /**
     * Theme resolved by the last handleThemeClick, assigned even when that theme still needs
     * unlocking. getElementFromId and getSceneFromId search only its direct elements and scenes.
     */
    private Theme mSelectedTheme;
    /**
     * Last grid item the user tapped. onUserPhotoAdded reads its type to decide which theme to
     * reopen, and onThemeAuthenticationComplete replays the click with it after a successful
     * unlock.
     */
    private Placeable mCurrentPlaceable;
    /**
     * List type the grid currently shows. It is null until the first layout or content button is
     * handled, and several handlers call equals on it, so they rely on that having happened.
     */
    private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
    //Varibale to hold the instance of DesignerActivity
    /**
     * Reference of {@link com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity}
     */
    private DesignerActivity mDesignerActivity;
    /**
     * Response values whose positions match the finishing spinner entries. setCanvasFrameType
     * stores the entry at the spinner position, and getPositionOfSpinner maps a saved value back
     * to a position, so both arrays must have the same order and length.
     */
    private List<String> mFrameTypeList;
    /**
     * Radio group for Canvas.
     */
    private RadioGroup mRadioGroup;
    /**
     * Instagram paging cursor for element photos, taken from the last successful response for that
     * type.
     */
    private String mNextIdForElement;
    /**
     * Instagram paging cursor for scene photos. isInstagramHasNextIdForScene treats the text
     * "null" as meaning no further page.
     */
    private String mNextMaxIdForScene;
    private View mOuterLayoutView;
    /**
     * Swatch beside the pattern search box. It shows the chosen colour filter and goes back to the
     * clear_color_image drawable when the filter is removed.
     */
    private ImageView mImgclearColor;
	/** The parent layout to hold search controls for color-based search. */
    private View mColorSearchContainer;
	/** The parent layout to hold search controls for text-based search. */
    private View mTextSearchContainer;
	/** Color selected by the user, used as the color filter for pattern searches. */
    private String mSelectedColor;
    /**
     * Current wall colour as hex without '#'. initWallColorData must set it before updateWallColor
     * runs, because updateWallColor compares against it to ignore re-picking the same colour.
     */
    private String mWallColor;
    /**
     * Bound only in initWallResizeViews. setupFinishingOptionSpinner disables it for canvas
     * projects, so the wall resize views must be initialised before that call.
     */
    private Button mWallSizeUpdateBtn;
    /**
     * Preference key under which the "more colours" dialog reads and stores its last colour. The
     * pattern and wall pickers set it before opening; the finishing picker leaves whatever key was
     * set last.
     */
    private String mPrefSelectedColor;
    /**
     * TextView for showing Error meassage during Project creation
     */
    private TextView mWallErrorText;
    private EditText mWallWidth;
    private EditText mWallHeight;
    private TextView mWallWidthUnit;
    private TextView mWallHeightUnit;
    /**
     * Wall colour swatches, read from the activity's current theme each time the wall picker
     * opens.
     */
    private ArrayList<TextColor> mWallColorList;
    /**
     * Twenty fixed swatches loaded lazily by initColorData and shared by the pattern-filter and
     * finishing-colour pickers.
     */
    private ArrayList<TextColor> mColorList;
    private View mCancelWallColorBtn;
    private View mWallColorListButton;
    /**
     * Remembered content tab. getDrawerTypeAndUpdateAdapter restores it on entering the design
     * step, handleSubThemes and handleObjectAndScene use it to filter, and setThemeList forces
     * OBJECTS for cutout projects.
     */
    private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;
    /**
     * Set by showDrawerOptionsBasedOnProjectCategory. The title and layout-step handlers call
     * equalsIgnoreCase on it, so that method must run before any step notification arrives.
     */
    private String mProjectCategory;
    /**
     * Top-level theme being sorted by partitionThemeList. Sub-themes with content add this parent,
     * not themselves, to the tab lists, so tab roots are always top-level themes.
     */
    private Theme mParentTheme;
    /**
     * Last Fotolia search text on the backgrounds tab, put back into the box by updateFotoliaUi.
     */
    private String mFotoliaBackgroundSearchString = null;
    private String mFotoliaObjectsSearchString = null;
    private String mPatternContentSourceSearchString = null;
    private String mSelectedThemeNameForObj;
    private String mSelectedThemeNameForBg;
    private String mSelectedThemeNameForPattern;
    /**
     * One-shot skip flag. Opening the text or watermark dialog sets it to false, the next
     * initLayoutDrawer or initFurnitureDrawer leaves the grid untouched and sets it back to true,
     * and the call after that reloads normally.
     */
    private boolean mShouldRefreshDrawerItems = true;
    //for public patterns pagination
	/** Search offsets used for pagination. */
    private int mPatternSearchOffset = 0;
    //for photos
    private int mFotoliaSceneSearchOffset = 0;
    /**
     * Search text of the current pattern background search. It is cleared for category searches
     * and set for text or colour searches, and getPatternSearchText uses it to refill the box on
     * the backgrounds tab.
     */
    private String mPatternBackgroundSearchString = null;
    /**
     * Offset of the Fotolia objects search. It is reset to 0 by a new search and raised by
     * Constants.SEARCH_LIMIT each time the grid is scrolled to its end.
     */
    private int mFotoliaObjectsSearchOffset = 0;
    /**
     * Themes that can be resolved from a clicked tile. getThemeFromId looks only here, so
     * handleObjectAndScene appends shown sub-themes. It is replaced with a copy of the tab list on
     * each tab reload.
     */
    private List<Theme> mDisplayThemeList = new ArrayList<>();
	/** Search view used in panels containing search fields. */
    private EditText mSearchText;
    /**
     * Type stamped onto pattern category placeables when they are built: "Pattern" for top-level
     * categories and "SubPattern" after one is opened. handleContentDesignerItemClick uses that
     * type to pick the handler.
     */
    private String mPatterType;
    /**
     * Non-zero only when the last onScroll had the final item on screen; the idle scroll state
     * then triggers loadData. Example: 30 items with 9 visible from index 21 sets it to 9.
     */
    private int currentVisibleItemCount = 0;
    /**
     * Accumulated pattern search results for the grid. Pages are appended while paginating, and
     * the list is replaced when a fresh search completes.
     */
    private ArrayList<UserPhoto> mUserPhotoList = new ArrayList<>();
    /**
     * Created once in onCreateView and reused both for the login dialog and for paging requests,
     * with this fragment as its callback.
     */
    private InstagramDialogFragment mInstagrameDialogFragment;

    /**
     * Background tab roots. Filled by partitionThemeList and possibly led by the upload
     * pseudo-theme; onUserPhotoAdded opens index 1, just past that tile.
     */
    private List<Theme> mBackgroundThemesList = new ArrayList<>();
    /**
     * Pattern tab roots: themes with tiled scenes, plus pattern design themes themselves.
     */
    private List<Theme> mPatternThemesList = new ArrayList<>();
    /**
     * Object tab roots: themes with elements, plus Fotolia, Dropbox and Instagram themes, possibly
     * led by the upload pseudo-theme.
     */
    private List<Theme> mObjectThemesList = new ArrayList<>();
    //Stack of the placeable lists shown in the drawer
    private Stack<ArrayList<Placeable>> mPlaceabeListStack = new Stack<>();
    /**
     * Names of the themes opened on the current tab. The top entry is shown as the current theme
     * name, and entry 0, the root theme, is remembered per tab so that theme can be highlighted
     * when the tab is reopened.
     */
    private Stack<String> mThemeNameStack = new Stack<>();


    // pattern position for Pattern design
    private Placeable mPatternPlaceable;

    /**
     * Set and cleared by the disableNextShare and enableNextShare notifications. While it is set,
     * handleDesignClick keeps Next disabled on entering the design step.
     */
    private boolean mIsDisableNextShareDecalProject = false;
    /**
     * True while the last project size, wall size or row and column check failed. The step
     * handlers read it to decide whether Next starts enabled.
     */
    private boolean mIsDisableNextProjectErrorCase = false;

    /**
     * Elements dragged from the objects tab. Entries are only ever appended, so duplicates can
     * occur, and getElementFromCurrentThemeList returns the first match.
     */
    private List<Element> mElementList = new ArrayList<>();
    /**
     * Scenes clicked in the background or pattern tabs, kept for getSceneFromCurrentThemeList.
     * Entries are only appended, never removed.
     */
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
            // Reads both boxes instead of the edited Editable, so a change in either box
            // re-evaluates the pair. Example: "12" and "." disables the button; "12" and "3.5"
            // enables it.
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
            // Ignores the tap while the adapter reports that the pattern info icon was pressed, so
            // opening designer info does not also select the tile. The info callbacks and popup
            // dismissal clear that flag.
            if (!mDesignerDrawerAdapter.isPatternInfoButtonClicked()) {
                mCurrentPlaceable = (Placeable) adapter.getItemAtPosition(position);
                handleContentDesignerItemClick(mCurrentPlaceable, true);
            }
        }
    };

    private AdapterView.OnItemLongClickListener onDesignerDrawerItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
            // Dragging is offered only from furniture, layout and object lists; background and
            // pattern tiles are never dragged. Returning true consumes the long press in every
            // case, so no click follows it.
            if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.FURNITURE)
                    || mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.LAYOUT)
                    || mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS)) {
                // The adapter keeps a ThumbnailItemViewHolder in each tile's tag, and its image
                // view becomes the drag shadow.
                ThumbnailItemViewHolder item = (ThumbnailItemViewHolder) view.getTag();
                Placeable placeable = (Placeable) adapter.getItemAtPosition(position);
                // The type can be null for fixture and furniture placeables, since it comes from
                // their layout type, so the null check must come before the string comparison.
                String placeableType = placeable.getType();
                // the fotolia search tile can't be dragged
                if (placeableType == null || !placeableType.equals("Fotolia_Search_Element")) {
                    handleDesignerItemLongClick(item.getImageView(), placeable);
                    if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                        // Dragged elements are recorded so the canvas side can later resolve the
                        // dropped id through getElementFromCurrentThemeList.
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
            // Only checks for blanks. Parsing and range checks happen when the update button is
            // pressed, in canvasRowColumnCountChange.
            String rowCount = mRowCount.getText().toString();
            String columnCount = mColumnCount.getText().toString();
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
            // Same rule as the project size: both wall fields must be non-blank and not a lone dot
            // before the update button is enabled.
            if (!TextUtils.isEmpty(mWallWidth.getText().toString().trim())
                    && !TextUtils.isEmpty(mWallHeight.getText().toString().trim())
                    && !mWallWidth.getText().toString().trim().equals(".")
                    && !mWallHeight.getText().toString().trim().equals(".")) {
                // Enabled only when both wall fields are non-blank and neither is a lone "."; real
                // validation waits for the click in updateSize.
                mWallSizeUpdateBtn.setEnabled(true);
            } else {
                mWallSizeUpdateBtn.setEnabled(false);
            }
        }
    };

    private Element getElementFromId(Integer id) {
        // Searches only the direct elements of the selected theme, not its sub-themes. Elements
        // with a null id are skipped, and null is returned when no theme is selected or nothing
        // matches.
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
        // Views are only looked up here. Listeners and text watchers are attached in
        // onActivityCreated, after getView() is available to the setup helpers.
        View bottomDrawerView = inflater.inflate(R.layout.preview_bottom_drawer_fragment_layout, container, false);
        // Reads the flag stored by createInstance; a fragment created without those arguments
        // fails here.
        boolean isProjectNonEditable = getArguments().getBoolean("com.hp.wallartsolutions2.project_non_editable");
        // A read-only project starts with the add-text row disabled. initDesignLayout later
        // disables it anyway, and handleThemeClick or the CONTENT_SOURCE notification enables it
        // again.
        enableOrDiableAddTextView(bottomDrawerView, !isProjectNonEditable);
        // The colour popup is built now so that every picker click later finds mPopupWindow ready.
        inflateColorPicker(inflater);
        // A mutable copy of the response array, indexed like the finishing spinner.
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
        // The dialog is configured once with a fixed connect address and this fragment as its
        // listener. Both login and later page requests go through this one instance.
        mInstagrameDialogFragment = InstagramDialogFragment.getInstance(url);
        mInstagrameDialogFragment.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers before building the views, so activity notifications sent while the drawer is
        // set up are not missed.
        registerForNotifications();
        View bottomDrawerView = getView();
        if (bottomDrawerView != null) {
            // Attaches watchers and button handlers to the size inputs bound in onCreateView.
            setupDesignerRelatedViewAndListener(bottomDrawerView);
            setupWallColorContainerView(bottomDrawerView);
            setupBottomDrawerList(bottomDrawerView);
            setupPatternDesign(bottomDrawerView);
            setupDrawerMinizeBtn(bottomDrawerView);
            // Binds the search box and colour containers, then collapses the material list and
            // expands the content section. hideSearchConatiner relies on those search containers
            // being bound first.
            initDesignLayout(bottomDrawerView);
            setupLayoutOptionBtn(bottomDrawerView);
            // Runs after initDesignLayout on purpose. It replaces the click listeners that
            // initDesignLayout put on the background, patterns and objects buttons.
            setupContentOptionBtn(bottomDrawerView);
            setupNextSubmitBtn(bottomDrawerView);
            // Underlines the update buttons now that they exist.
            setBtnTextAsUnderlined();
        }
    }

    private void setupNextSubmitBtn(View bottomDrawerView) {
        // A single button serves every step; what it does depends on mDrawerState.
        Button nextSubmitButton = (Button) bottomDrawerView.findViewById(R.id.nxt_submit_btn);
        nextSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mDrawerState) {
                    case DEFINE_YOUR_ROOM:
                        // Stores without room layout support skip the layout step entirely, so one
                        // press goes from define-room to design.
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
                        // In the design step Next no longer changes state; it ends the flow
                        // through handleDesignNextBtnClick.
                        handleDesignNextBtnClick();
                        break;
                    default:
                        // do nothing
                }
            }
        });
    }

    private void handleDesignNextBtnClick() {
        // For the fixed demo provider name stored in company info, the flow just backs out and no
        // order dialog is shown.
        String companyName = DesignerActivity.getCompanyInfo("company_name");
        if (companyName != null && companyName.equals("Demo Print Service Provider")) {
            mDesignerActivity.onBackPressed();
        } else {
            List<Materials> materialsList = Store.getInstance().getMaterialsList();
            boolean showChangeBtn = false;
            // The order dialog offers a material change button only when the store has more than
            // one material.
            if (materialsList.size() > 1) showChangeBtn = true;
            mDesignerActivity.showOrderInfoDialog(showChangeBtn);
        }
    }

    private void initDesignLayout(View bottomDrawerView) {
        // The four design rows share one row layout, so each title is set on the design_title
        // inside its own row.
        View contentView = bottomDrawerView.findViewById(R.id.top_content);
        ((TextView) contentView.findViewById(R.id.design_title)).setText(R.string.design_content);

        View addTextView = bottomDrawerView.findViewById(R.id.add_text);
        ((TextView) addTextView.findViewById(R.id.design_title)).setText(R.string.design_add_text);
        // Add-text starts disabled until a theme is chosen; handleThemeClick re-enables it.
        enableOrDiableAddTextView(bottomDrawerView, false);

        View augmentedView = bottomDrawerView.findViewById(R.id.augmented_reality);
        ((TextView) augmentedView.findViewById(R.id.design_title)).setText(R.string.design_augment_reality);

        View chooseMatView = bottomDrawerView.findViewById(R.id.choose_material);
        ((TextView) chooseMatView.findViewById(R.id.design_title)).setText(R.string.design_choose_mat);

        // Fotolia and pattern searches share one search container. Both binders run on it, so the
        // search box, colour filter and swatch all come from this container.
        View searchContainer = bottomDrawerView.findViewById(R.id.pattern_search_lyt);
        setUpFotoliaUI(searchContainer);
        setupPatternDesign(searchContainer);

        // Each row gets its own listener from createClickListener, which switches on the clicked
        // view's id.
        contentView.findViewById(R.id.top_content_text).setOnClickListener(createClickListener(bottomDrawerView));
        addTextView.setOnClickListener(createClickListener(bottomDrawerView));
        augmentedView.setOnClickListener(createClickListener(bottomDrawerView));
        chooseMatView.setOnClickListener(createClickListener(bottomDrawerView));

        // These listeners have no matching case in createClickListener; setupContentOptionBtn
        // replaces them afterwards.
        contentView.findViewById(R.id.background).setOnClickListener(createClickListener(bottomDrawerView));
        contentView.findViewById(R.id.patterns).setOnClickListener(createClickListener(bottomDrawerView));
        contentView.findViewById(R.id.objects).setOnClickListener(createClickListener(bottomDrawerView));
        initMaterialAdapter(bottomDrawerView);
        // Collapses the material list first so the two sections never start open together.
        expandContentInitially(bottomDrawerView);
    }

    private void expandContentInitially(View bottomDrawerView) {
        colapseMaterialContent(bottomDrawerView);
        // The toggle opens the content section if it is currently collapsed, which is how the
        // drawer first appears.
        toggleContentSection(bottomDrawerView);
    }

    private void initMaterialAdapter(View view) {
        // The material list is a vertical RecyclerView inside the choose-material row.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with an empty list and no selection (-1); updateMaterialListAdapter supplies the
        // real data.
        mListadapter = new MaterialAdapter(getActivity(), new ArrayList<Materials>(), -1, this);
        recyclerView.setAdapter(mListadapter);
    }

    private void updateMaterialListAdapter() {
        List<Materials> materialsArrayList = Store.getInstance().getMaterialsList();
        // The choose-material row is only ever made visible here, when there is more than one
        // material; it is never hidden again in this method.
        if (materialsArrayList.size() > 1) {
            View view = getView();
            if (view != null) {
                View nextChooseMat = view.findViewById(R.id.choose_material);
                nextChooseMat.setVisibility(View.VISIBLE);
            }
        }
        // Deleted materials are dropped, prices are converted for metric display, and the
        // project's or the default material is chosen as the selection, in that order.
        List<Materials> unDeletedMaterialList = getUndeltedMaterialList(materialsArrayList);
        List<Materials> updatedUnitSystemList = updateMaterialListUnitSystem(unDeletedMaterialList);
        int projectOrDefaultId = getProjectOrDefaultMaterialId(updatedUnitSystemList);
        Log.d(TAG, "Material Size " + materialsArrayList.size());
        // The adapter receives the converted copies together with the id to highlight, or -1 when
        // nothing qualifies.
        mListadapter.updateMaterialList(updatedUnitSystemList, projectOrDefaultId);
    }

    private List<Materials> getUndeltedMaterialList(List<Materials> materialsArrayList) {
        List<Materials> unDeletedList = new ArrayList<>();
        int projectMaterialId = Project.getInstance().getMaterialId();
        for (Materials materials : materialsArrayList) {
            // A deleted material is kept when it is the project's current one, so existing
            // projects still show their choice. Example: ids 1 (deleted), 2 and 3 with project
            // material 1 keep all three; with project material 2 they give [2, 3].
            if (!materials.isDeleted() || materials.getId() == projectMaterialId) {
                unDeletedList.add(materials);
            }
        }
        return unDeletedList;
    }

    public void updateMaterialPrice() {
        // Same filtering and conversion as updateMaterialListAdapter, but only prices are
        // refreshed and the selection is left alone.
        List<Materials> materialsList = Store.getInstance().getMaterialsList();
        List<Materials> unDeletedMaterialList = getUndeltedMaterialList(materialsList);
        List<Materials> updatedUnitSystemList = updateMaterialListUnitSystem(unDeletedMaterialList);
        mListadapter.updateMaterialPrice(updatedUnitSystemList);
    }

    private List<Materials> updateMaterialListUnitSystem(List<Materials> materialsList) {
        List<Materials> updateMaterialList;
        // Only the metric system changes prices; imperial returns the very same list instance.
        if(TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            updateMaterialList = new ArrayList<>();
            for(Materials materials : materialsList) {
                // Works on copies made with the Materials copy constructor, so the converted price
                // is never written into the Store's objects.
                Materials copyMaterialObj = new Materials(materials);
                float price = copyMaterialObj.getPricePerSquareFeet();
                // Each per-square-foot price goes through
                // MathUtility.convertMeterSquareToSquareFoot, and the result is stored in the
                // copy.
                float updatedPrice = MathUtility.convertMeterSquareToSquareFoot(price);
                copyMaterialObj.setPricePerSquareFeet(updatedPrice);
                updateMaterialList.add(copyMaterialObj);
            }
        } else {
            updateMaterialList = materialsList;
        }
        return updateMaterialList;
    }

    private int getProjectOrDefaultMaterialId(List<Materials> materialsArrayList) {
        int projectMaterialId = Project.getInstance().getMaterialId();
        int projOrDefaulMaterialId = -1;
        // First looks for the project's material in the filtered list.
        for (Materials materials : materialsArrayList) {
            if (projectMaterialId == materials.getId()) {
                projOrDefaulMaterialId = projectMaterialId;
            }
        }
        // Without a match, the default material is chosen and also written to the project. The
        // loop does not stop, so the last default wins. Example: defaults 2 and 5 give 5. With no
        // default the result stays -1.
        if (projOrDefaulMaterialId == -1) {
            for (Materials materials : materialsArrayList) {
                if (materials.isDefault()) {
                    projOrDefaulMaterialId = materials.getId();
                    Project.getInstance().setMaterialId(materials.getId());
                }
            }
        }
        return projOrDefaulMaterialId;
    }

    @Override
    public void onItemClick(Materials materials, int listPostion) {
        // Choosing a material marks the project as changed before storing the new id.
        Project.getInstance().setDirty(true);
        Project.getInstance().setMaterialId(materials.getId());
        // The adapter moves its highlight to the tapped row.
        mListadapter.setSelectedPosition(listPostion);
    }

    private void enableOrDiableAddTextView(View rooView, boolean flag) {
        // The row, its arrow and its title are all toggled so they look disabled together.
        View view = rooView.findViewById(R.id.add_text);
        view.setEnabled(flag);
        view.findViewById(R.id.arrow).setEnabled(flag);
        view.findViewById(R.id.design_title).setEnabled(flag);
    }

    private void enableOrDisablAugmentReality(View rooView, boolean flag) {
        // Same as the add-text helper, but for the augmented reality row; showHideWatermarkButton
        // drives it.
        View view = rooView.findViewById(R.id.augmented_reality);
        view.setEnabled(flag);
        view.findViewById(R.id.arrow).setEnabled(flag);
        view.findViewById(R.id.design_title).setEnabled(flag);
    }

    private View.OnClickListener createClickListener(final View rootView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the content section collapses the material list and the reverse, so only
                // one of them is expanded at a time.
                switch (v.getId()) {
                    case R.id.top_content_text:
                        colapseMaterialContent(rootView);
                        toggleContentSection(rootView);
                        break;
                    case R.id.add_text:
                        // The add-text row reuses the text button id so
                        // handleDesignerDrawerButtonClicks opens the text dialog.
                        onCheckedChanged((R.id.btn_text));
                        break;
                    case R.id.augmented_reality:
                        // The augmented reality row reuses the watermark id, which opens the
                        // watermark dialog.
                        onCheckedChanged(R.id.btn_watermark);
                        break;
                    case R.id.choose_material:
                        collapseContent(rootView);
                        toggleMaterialList(rootView);
                        break;
                }
            }
        };
    }

    private void toggleContentSection(View rootView) {
        // Whether lyt_content is visible is the only state behind expand and collapse.
        boolean isExpanded = isContentExpanded(rootView);
        if (isExpanded) {
            collapseContent(rootView);
        } else {
            expandContent(rootView);
        }
    }

    private boolean isContentExpanded(View rootView) {
        // Any visibility other than VISIBLE, whether GONE or INVISIBLE, counts as collapsed.
        LinearLayout content_lyt = (LinearLayout) rootView.findViewById(R.id.top_content).findViewById(R.id.lyt_content);
        return (content_lyt.getVisibility() == View.VISIBLE);
    }

    private void toggleMaterialList(View rootView) {
        // The recycler view's visibility is the expanded state of the material section.
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.choose_material).findViewById(R.id.recycler_view);
        boolean isExpanded = (listView.getVisibility() == View.VISIBLE);
        if (isExpanded) {
            colapseMaterialContent(rootView);
        } else {
            expandMaterialContent(rootView);
        }
    }

    private void colapseMaterialContent(View rootView) {
        View view = rootView.findViewById(R.id.choose_material);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        // A collapsed section shows a white title and an unchecked arrow; expanding switches these
        // to blue and checked.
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
        // Shows the grid first, sizing it with the device-size rule in
        // setGridViewHeightBasedOnInches.
        showOrHideGridViewForDesign(true);
        View view = rootView.findViewById(R.id.top_content);
        LinearLayout content_lyt = (LinearLayout) view.findViewById(R.id.lyt_content);
        TextView title = (TextView) view.findViewById(R.id.design_title);
        content_lyt.setVisibility(View.VISIBLE);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.arrow);
        toggleButton.setChecked(true);
        title.setTextColor(getResources().getColor(R.color.blue));
        // Each expansion is logged to Google Analytics as a content-source screen view.
        GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_contentsource));
    }

    private void collapseContent(View rootView) {
        // Hides the search controls before the grid so they do not stay on screen above a hidden
        // grid.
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
                // Minimising only posts hide_drawer; this fragment holds no drawer-visibility
                // state of its own.
                NotificationManager.getInstance().notifyObservers("hide_drawer", null);
            }
        });
    }

    private void setupLayoutOptionBtn(View bottomDrawerView) {

        final View fixtureBtn = bottomDrawerView.findViewById(R.id.fixture_btn);
        final View furnitureBtn = bottomDrawerView.findViewById(R.id.furniture_btn);

        // Fixtures are the default selection. The two buttons behave as a pair, so selecting one
        // clears the other.
        fixtureBtn.setSelected(true);
        fixtureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be set before the list loads, since the long-press drag and item
                // handling read it.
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

        // Backgrounds start highlighted, in line with the BACKGROUND default of
        // mContentDesignType.
        backgroundsBtn.setSelected(true);
        backgroundsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is switched first, and mContentDesignType then copies the type that call
                // just set, so the tab is remembered for later visits to the design step.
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
                // The patterns button passes its own view id, and handleDesignerDrawerButtonClicks
                // has a case for R.id.patterns.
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
        // Project category must be non-null, since equalsIgnoreCase is called on it. An empty
        // category skips everything below, including hiding the wall colour option.
        mProjectCategory = Project.getInstance().getCategory();

        if (!mProjectCategory.equalsIgnoreCase("")) {
            // Wallpaper and cutout share the wall-based size inputs.
            if (mProjectCategory.equalsIgnoreCase("wallpaper")) {

                initCoverOrDecalViews();  // Wallpaper
            } else if (mProjectCategory.equalsIgnoreCase("poster")) {

                // Poster: poster titles, then its own size inputs and update button.
                setupDrawerTitlesForPoster();
                initiatePosterResizeView();
            } else if (mProjectCategory.equalsIgnoreCase("canvas")) {
                // Canvas: canvas titles, then the wall resize inputs, which canvas projects edit
                // separately from their own size.
                setupDrawerTitlesForCanvas();
                initiateWallResizeView();
            } else if (mProjectCategory.equalsIgnoreCase("cutout")) {
                initCoverOrDecalViews();
            }
            // Any other non-empty category only reaches this store-driven wall colour check.
            hideWallColorOption();
        }
    }

    private void selectFirstCanvasSizeIfConstrainedCanvas(boolean isEditProject) {
        // Only constrained canvas projects have radio buttons to preselect.
        if (Project.getInstance().isConstrainedCanvas() == false) {
            return;
        }

        Store store = Store.getInstance();
        ArrayList<CanvasSize> canvasSizeArrayList = (ArrayList<CanvasSize>) store.getCanvasArrayList();
        int listSize = canvasSizeArrayList.size();
        float tileW = 0f, tileH = 0f;
        // Editing matches the project's saved tile size; a new project matches the store's tile
        // size.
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
        // Radio children are matched to Store sizes by index, which is how inflateCanvasSizeLayout
        // builds them. The first size equal at two decimals is checked and the loop stops.
        for (int index = 0; index < listSize; index++) {
            isSpecifiedRadioButton = isProjectWidthHeight(index, tileW, tileH);
            if (isSpecifiedRadioButton) {
                // If inflateCanvasSizeLayout has already installed its listener, checking the
                // button here runs that listener too. When no size matches, the checked state is
                // left as it was.
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(index);
                rb.setChecked(true);
                break;
            }
        }

    }


    private void hideWallColorOption() {
        // Hiding the wall colour option when the store config asks for it
        Store store = Store.getInstance();
        // Hidden only when the store configuration asks for it; otherwise it is left as is.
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
        final View view = getView();
        if (view == null) {
            return;
        }
        // The colour swatch opens the shared picker through this fragment's onClick.
        final View finishingColor = view.findViewById(R.id.finishing_color);
        finishingColor.setOnClickListener(this);
        final Spinner finishingSpinner = (Spinner) view.findViewById(R.id.finishing_spinner);
        //Fetching the options from the finishing_items array resource
        ArrayAdapter<CharSequence> adapter;
        // Spinner entries come from finishing_items, while mFrameTypeList holds the stored values
        // at the same positions.
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.finishing_items, R.layout.finishing_spinner_item);
        adapter.setDropDownViewResource(R.layout.finishing_spinner_item);
        finishingSpinner.setAdapter(adapter);
        finishingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // Position 0 hides the colour chooser and stores no frame type. Positions 1 and 2
                // store their type. Position 3 stores its type and also shows the colour chooser.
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

        // The separate arrow opens the spinner's dropdown by simulating a click on it.
        view.findViewById(R.id.finishing_spinner_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishingSpinner.performClick();
            }
        });
        // Restores the saved frame type and colour, then the canvas size radio. Android also
        // reports the restored spinner selection to the listener above.
        setupProjectFinishingData(finishingSpinner, finishingColor);
        // The project and Store size lists are read here, so they must be loaded before this call.
        selectFirstCanvasSizeIfConstrainedCanvas(isEditProject);
        mBtnUpdateProjectSize.setEnabled(false);
        // All update buttons start disabled because the fields now match the project.
        // mWallSizeUpdateBtn must already be bound for canvas projects.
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
        // A saved type picks its spinner position; an unknown value falls back to position 0.
        if (canvasFrameType != null) {
            finishingSpinner.setSelection(getPositionOfSpinner(canvasFrameType));
        }
        if (canvasFrameColor != null) {
            // The colour is stored without '#', so it is added before parsing.
            finishingColor.setBackgroundColor(Color.parseColor("#" + canvasFrameColor));
        }
    }

    private int getPositionOfSpinner(String canvasFrameType) {
        // Case-insensitive search; a saved value equal to the third list entry, for example,
        // returns 2.
        int typeSize = mFrameTypeList.size();
        for (int index = 0; index < typeSize; index++) {
            if (canvasFrameType.equalsIgnoreCase(mFrameTypeList.get(index))) {
                return index;
            }
        }
        // A value that isn't in the list falls back to position 0, the entry that stores no type.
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
        // Assumes the position is within mFrameTypeList, which holds as long as it has as many
        // entries as the spinner array.
        Project.getInstance().setCanvasFrameType(mFrameTypeList.get(position));
    }

    private void setCanvasFrameColor(String frameColor) {
        Project.getInstance().setCanvasFrameColor(frameColor);
    }

    private void setupDrawerTitlesForPoster() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // A poster's first step is titled "size and colour", and the separate wall size and colour
        // titles are hidden.
        updateDrawerTitle(getString(R.string.size_and_color));
        rootView.findViewById(R.id.wall_size_title).setVisibility(View.GONE);
        View view = rootView.findViewById(R.id.wall_color_title);
        view.setVisibility(View.GONE);
        TextView textView = (TextView) rootView.findViewById(R.id.select_wall_color_text);
        textView.setText(R.string.wall_color);
    }

    private void setupDrawerTitlesForCanvas() {
        // The title is set before the view check because updateDrawerTitle does its own null
        // check.
        updateDrawerTitle(getString(R.string.room_layout));
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        TextView view = (TextView) rootView.findViewById(R.id.wall_color_title);
        view.setText(R.string.wall_color);
    }

    private boolean isANumber() {
        // Rejects only a lone "."; other text is left to MathUtility.convertStringToFloat when the
        // button is pressed.
        return !mWidthBox.getText().toString().trim().equals(".") && !mHeightBox.getText().toString().trim().equals(".");
    }

    private void handleContentDesignerItemClick(Placeable placeable, boolean isUserClick) {
        // Handling the placeable click for BACKGROUND, PATTERNS, OBJECTS.
        DesignerDrawerAdapter.DesignerDrawerType type = mDesignerDrawerType;
        // Only the three content tabs handle clicks here; layout and furniture taps do nothing on
        // click and are used for dragging.
        if (type == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND
                || type == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS
                || type == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {

            // Pseudo tiles (upload, back, purchased content) and real items differ only by this
            // type string.
            String placeableType = placeable.getType();
            if (!TextUtils.isEmpty(placeableType)) {
                switch (placeableType) {
                    case "img_up_load":
                        showImageUploadFragmentDialog();
                        break;
                    case "bck_btn_theme":
                    case "Fotolia_Purchased_Content":
                        Theme currentTheme = mDesignerActivity.getCurrentTheme();
                        // A back tile inside a Fotolia theme reloads the whole tab from its root
                        // instead of popping one level.
                        if (currentTheme != null && currentTheme.isFotoliaTheme() && placeableType.equals("bck_btn_theme")) {
                            getDrawerTypeAndUpdateAdapter();
                        } else {
                            boolean isToRemoveThemeName = true;
                            // The purchased-content tile returns from the search results to the
                            // theme's own list, so the theme name stays and the search controls
                            // are hidden.
                            if (placeableType.equals("Fotolia_Purchased_Content")) {
                                isToRemoveThemeName = false;
                                hideSearchConatiner();
                            }
                            // The name on top of the stack is highlighted before popping, so the
                            // tile that led into this level is marked in the list shown next.
                            // Stack.peek throws if no name was pushed.
                            highlightSelectedThemeName(mThemeNameStack.peek());
                            popPlaceableListFromStackAndUpdateAdpater(isToRemoveThemeName);
                        }
                        break;
                    // Passing isUserClick as the push flag means only real taps add stack levels;
                    // replays from callbacks can skip them.
                    case "Theme":
                        handleThemeClick(placeable, isUserClick);
                        break;
                    case "Pattern":
                        handlePatternClick(placeable, isUserClick);
                        break;
                    case "SubPattern":
                        handleSubPatternClick(placeable);
                        break;
                    // Scenes, elements, user photos, and the Fotolia-search and Dropbox-import
                    // tiles all go to handleSceneClick.
                    default:
                        handleSceneClick(placeable);
                        break;
                }
            }
        }
    }

    private void handleInstagramClick() {
        // Offline taps only show the network error.
        if(NetworkCheckUtility.isNetworkAvailable(getActivity())){
            // Without a stored login the Instagram login dialog opens instead of fetching
            // anything.
            boolean isLoggedIn = PreferenceManager.getInstance(getActivity()).isLoggedIn();
            if (isLoggedIn) {
                String type = getType();
                String maxId;
                ArrayList<UserPhoto> instagramImageList;
                // Scenes and elements keep separate cached lists and cursors.
                if (type.equals("UserPhotoScene")) {
                    instagramImageList = mDesignerActivity.getAllInstagramSceneList();
                    maxId = mNextMaxIdForScene;
                } else {
                    instagramImageList = mDesignerActivity.getAllInstagramElementList();
                    maxId = mNextIdForElement;
                }
                // An empty cache starts a request; otherwise the cached photos are shown at once
                // as a new stack level.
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

    private String getType() {
        String type;
        // Anything other than BACKGROUND, including PATTERNS, maps to element photos.
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            type = "UserPhotoScene";
        } else {
            type = "UserPhotoElement";
        }
        return type;
    }


    private void requestForInstagramImage(String type, String maxId) {
        // The progress dialog shown here is hidden in onInstagramSuccess or onInstagramFailure.
        DialogUtils.displayProgressDailog(getActivity());
        mInstagrameDialogFragment.requestInstagramImages(getActivity(), maxId, type, DesignerDrawerFragment.this);

    }

    @Override
    public void onInstagramSuccess(final ArrayList<UserPhoto> list, final String nextId) {

        // The reply can arrive after the fragment has left its activity; it is dropped in that
        // case.
        if (getActivity() == null) {
            return;
        }
        // The UI is updated on the main thread because the callback can arrive on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog();
                Log.d(TAG, "Success response " + list.size());

                String type = null;
                // The cursor is stored under the same type mapping that getType uses for requests.
                if (getType().equals("UserPhotoScene")) {
                    mNextMaxIdForScene = nextId;
                } else {
                    mNextIdForElement = nextId;
                }
                // The page is appended to the activity's list for this tab, then the whole
                // accumulated list is shown.
                if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                    type = "UserPhotoScene";
                    mDesignerActivity.addInstagramImageScene(list);
                } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                    type = "UserPhotoElement";
                    mDesignerActivity.addInstagramImageElement(list);
                }
                // false: a new page replaces the current view without adding a stack level.
                displayInstagramImageList(type, false);
            }
        });
    }

    @Override
    public void onInstagramFailure(String response) {
        // The progress dialog is hidden on the calling thread; only the error message goes to the
        // UI thread.
        DialogUtils.hideProgressDialog();
        Log.d(TAG, "failure  response " + response);
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failure is shown in the same dialog used for Fotolia results.
                    showFotoliaSearchResultsDialog(getString(R.string.error));
                }
            });
        }
    }

    private void showInstagramLogInDialog() {
        // The dialog is told which photo type to fetch once login succeeds.
        mInstagrameDialogFragment.setType(getType());
        mInstagrameDialogFragment.show(getActivity().getSupportFragmentManager(), "Instagram_dialog");
    }

    private void handleSubPatternClick(Placeable placeable) {
        // A sub-category adds its name, so the back tile can later pop it.
        pushThemeName(placeable.getName());
        // Starts a fresh category search at offset 0.
        mPatternSearchOffset = 0;
        mPatternPlaceable = placeable;
        // Kept so scroll pagination can repeat this category through getPlaceableId.
        searchForBackgroundPatterns(placeable.getId(), null, null);

    }

    private void handlePatternClick(Placeable placeable, boolean show) {
        pushThemeName(placeable.getName());
        // Set before the list is built, so getPatternCategoryPlaceable stamps the new tiles
        // "SubPattern".
        mPatterType = "SubPattern";
        ArrayList<Placeable> placeableArrayList = getPlaceableList(null, PatternsDataContainer.getInstance().getPatternSubCategories(placeable.getId()));
        // A back tile is inserted at index 0 so the user can return to the top categories.
        addBackButtonTheme(placeableArrayList);
        pushPlaceableListToStack(placeableArrayList, show);
        updateContentSourceDrawer(placeableArrayList);
    }

    private void handleSceneClick(Placeable placeable) {

        // placeable.getType() is called without a null check, so scene-like placeables must carry
        // a type.
        switch (placeable.getType()) {
            case "Fotolia_Search_Scene": {
                updateFotoliaUi(true);
                break;
            }
            // The Dropbox tile opens the import dialog for this tab's photo type, which is null
            // outside backgrounds and objects.
            case "drop_box_import": {
                showDropBoxImportFragmentDialog(getUserPhotoType());
                break;
            }
            default: {
                // Ordinary items are passed on, with a delay, to observers of
                // designer_drawer_item_clicked, carrying the drawer mode and item id.
                notifyDrawerItemClicked(mDesignerDrawerType.ordinal(), placeable);
                break;
            }
        }

        // Layout items, and any type other than background or patterns, stop here.
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.LAYOUT) {
            return;
        }
        if ((!(mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND || mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS)))
            return;

        // Only scenes of the selected theme are recorded, for later lookups by id.
        Scene scene = getSceneFromId(placeable.getId());

        if (scene != null) {
            mSceneList.add(scene);
        }
    }

    private Scene getSceneFromId(Integer id) {

        // A null result means no theme has been opened, not that the id is unknown.
        if (mSelectedTheme == null)
            return null;

        for (Scene scene : mSelectedTheme.getScenes()) {
            if (scene.getId() == null) {
                continue;
            }
            if (scene.getId().equals(id)) {
                return scene;
            }

        }

        return null;
    }

    private String getUserPhotoType() {
        // Returns null for patterns and every other non-content type.
        String userPhotoType = null;
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            userPhotoType = "UserPhotoScene";
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
            userPhotoType = "UserPhotoElement";
        }
        return userPhotoType;
    }

    private void handleThemeClick(Placeable placeable, boolean show) {

        // The tile must come from mDisplayThemeList; an unresolved theme makes the calls below
        // throw.
        Theme selectedTheme = getThemeFromId(placeable.getId());

        mSelectedTheme = selectedTheme;

        // Locked themes open the unlock dialog. On success onThemeAuthenticationComplete saves the
        // theme and replays this click.
        if (selectedTheme.isAutheneticationNeeded()) {
            showThemeUnlockDialog(selectedTheme);

        } else {
            // The name is pushed and the theme saved to the project before branching, so every
            // branch below sees the new theme.
            pushThemeName(selectedTheme.getName());
            saveSelectedTheme(selectedTheme);
            // Branch order: pattern design, then sub-themes, then a plain theme with no elements
            // and no user photos, then Instagram, then ordinary scenes and elements.
            if (selectedTheme.isPatternDesigneTheme()) {
                handlePatternDesignThemeClick(selectedTheme);
            } else if (selectedTheme.containsSubThemes()) {
                handleSubThemes(selectedTheme, show);
            } else if (!selectedTheme.isFotoliaTheme() && !selectedTheme.isDropBoxTheme() && !selectedTheme.isInstagramTheme()
                    && selectedTheme.hasEmptyElement() && CollectionUtility.isEmpty(mDesignerActivity.getUserPhotoList())) {
                // Shows an explanatory dialog instead of an empty list when the theme has neither
                // scenes nor elements.
                if (selectedTheme.hasEmptyScene()) {
                    getFragmentManager().beginTransaction().add(ContentSourceDialog.newInstance(getString(R.string.content_source_no_backgrouns_objects)),
                            "scale_warning_dialog").commit();
                } else if (Project.getInstance().isCutout()) {
                    // Cutout projects place only objects, so a theme without elements gets its own
                    // warning.
                    getFragmentManager().beginTransaction().add(ContentSourceDialog.newInstance(getString(R.string.content_source_no_objects)),
                            "scale_warning_dialog").commit();
                } else if (!selectedTheme.containsSubThemes()) {
                    // A theme that still has scenes shows them even though it has no elements.
                    handleObjectAndScene(selectedTheme, null, show);
                }

            } else if (selectedTheme.isInstagramTheme()) {
                handleInstagramClick();
            } else if(!selectedTheme.containsSubThemes()) {

                handleObjectAndScene(selectedTheme, null, show);
            }

        }
        // Any theme tap, including one still waiting for unlock, enables the add-text row.
        enableOrDiableAddTextView(getView(),true);
    }

    private void showThemeName() {
        View rootView = getView();
        // Without a view, the label is left alone.
        if (rootView != null) {
            TextView textViewThemeName = (TextView) rootView.findViewById(R.id.theme_name);
            // An empty stack hides the label. A non-empty stack shows its top name, and
            // pushThemeName never stores an empty name.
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

    private void pushThemeName(String themeName) {
        // Empty names are not pushed, but the label and the per-tab root name are still refreshed.
        if (!TextUtils.isEmpty(themeName)) {
            mThemeNameStack.push(themeName);
        }
        // The label shows the newest name on the stack.
        showThemeName();
        updateThemeNameForDrawerType();
    }

    private void updateThemeNameForDrawerType() {
        // Remembers entry 0, the first theme opened on this tab, so reopening the tab highlights
        // it.
        if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
            mSelectedThemeNameForBg = mThemeNameStack.get(0);
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.PATTERNS) {
            mSelectedThemeNameForPattern = mThemeNameStack.get(0);
        } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
            mSelectedThemeNameForObj = mThemeNameStack.get(0);
        }
    }

    private void handleSubThemes(Theme seletedTheme, boolean show) {
        // Sub-themes are filtered to those with content for the current tab. Example: a sub-theme
        // holding only tiled scenes appears under PATTERNS but not under BACKGROUND.
        List<Theme> displayThemeList = new ArrayList<>();

        for (Theme subTheme : seletedTheme.getThemes()) {
            switch (mContentDesignType) {
                case BACKGROUND:
                    // Pattern design sub-themes never appear under backgrounds or objects.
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
        // The filtered sub-themes are listed first, ahead of the parent's own items.
        handleObjectAndScene(seletedTheme, displayThemeList, show);
    }

    private void handleObjectAndScene(Theme seletedTheme, List<Theme> displayThemeList, boolean show) {
        ArrayList<Placeable> placeableList;

        // Every tab builds sub-themes, then user photos, then its items, adds the back or special
        // tiles, pushes the list when asked, and shows it.
        switch (mContentDesignType) {

            case BACKGROUND:
                // Backgrounds take only the theme's untiled scenes.
                List<Scene> scenes = getUnTiledSceneList(seletedTheme);
                placeableList = getPlaceableList(displayThemeList, scenes);
                // Fotolia and Dropbox themes get their special tile at index 1, after the back
                // tile.
                if (seletedTheme.isFotoliaTheme() || seletedTheme.isDropBoxTheme()) {
                    setFotoliaOrDropBoxPlaceable(seletedTheme, placeableList);
                } else {
                    addBackButtonTheme(placeableList);
                }
                pushPlaceableListToStack(placeableList, show);
                updateContentSourceDrawer(placeableList);
                break;
            // Patterns take only tiled scenes and never get a special tile.
            case PATTERNS:
                scenes = getTiledSceneList(seletedTheme);
                placeableList = getPlaceableList(displayThemeList, scenes);
                addBackButtonTheme(placeableList);
                pushPlaceableListToStack(placeableList, show);
                updateContentSourceDrawer(placeableList);
                break;
            // Objects use every element of the theme.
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
        // Shown sub-themes become clickable because getThemeFromId searches this list.
        if (displayThemeList != null)
            mDisplayThemeList.addAll(displayThemeList);

    }

    private void setFotoliaOrDropBoxPlaceable(Theme theme, ArrayList<Placeable> placeableList) {
        // The search controls are hidden first; the Fotolia ones reappear only after its search
        // tile is tapped.
        hideSearchConatiner();
        // Insertion at index 1 relies on the back tile having just been placed at index 0.
        if (theme.isFotoliaTheme()) {
            addBackButtonTheme(placeableList);
            placeableList.add(1, getNewPlaceableFromType("Fotolia_Search_Scene"));
            // The text row stays invisible until the search tile is tapped.
            setFotoliaSearchContainerVisibility(false);
        } else if (theme.isDropBoxTheme()) {
            addBackButtonTheme(placeableList);
            // The Dropbox import tile is added only when the store supports user photo upload.
            if (Store.getInstance().isSupportUserPhotoUpload()) {
                placeableList.add(1, getDropBoxPlaceable("drop_box_import", theme));
            }
        }
    }

    private List<Scene> getTiledSceneList(Theme theme) {
        // Scenes marked as tiles are the ones the pattern tab shows.
        List<Scene> sceneList = new ArrayList<>();
        for (Scene scene : theme.getScenes()) {
            if (scene.isTile()) {
                sceneList.add(scene);
            }
        }
        return sceneList;
    }

    private List<Scene> getUnTiledSceneList(Theme theme) {
        // Untiled scenes are the ones the backgrounds tab shows.
        List<Scene> sceneList = new ArrayList<>();
        for (Scene scene : theme.getScenes()) {
            if (!scene.isTile()) {
                sceneList.add(scene);
            }
        }
        return sceneList;
    }

    private List<Element> getElementList(Theme seletedTheme) {
        // A new list, so the theme's own element list is never changed by later insertions.
        List<Element> elementList = new ArrayList<>();
        for (Element element : seletedTheme.getElements()) {
            elementList.add(element);
        }
        return elementList;
    }

    private boolean themeContainObject(Theme theme) {

        // A theme counts if it or any descendant has at least one element; the search stops at the
        // first hit.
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

    private boolean isTiledTheme(Theme theme) {
        // Direct tiled scenes are checked first, then each sub-theme recursively, stopping at the
        // first hit.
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

        // Same shape as isTiledTheme, with the tile test reversed.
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

        // Only themes listed at the current level can be resolved.
        for (Theme theme : mDisplayThemeList) {
            Integer themeTd = theme.getId();
            // A null id never matches, even against a theme whose id is also null.
            if (id != null && id.equals(themeTd)) {
                return theme;
            }
        }

        return null;
    }

    private void checkNetworkAndSearchForBackgroundPatterns(int categoryId, String searchString, String hexColor) {
        // Checks connectivity before searching; offline it only shows the error dialog.
        if (!NetworkCheckUtility.isNetworkAvailable(mDesignerActivity)) {
            mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
        } else {
            searchForBackgroundPatterns(categoryId, searchString, hexColor);
        }
    }

    private void searchForBackgroundPatterns(int categoryId, String searchString, String hexColor) {
        // The progress dialog is dismissed by onPatternsSearchResponse or onPatternsSearchFailure.
        String loadingText = getString(R.string.loading);
        DialogUtils.showProgress(getActivity(), loadingText);

        // A new fetcher per search, with this fragment receiving the result callbacks.
        PatternsDataFetcher patternsDataFetcher = new PatternsDataFetcher(this);
        // A category id of -1 means a search by text and color instead of by category
        if (categoryId != -1) {
            // A category search clears the stored background search text so the box opens empty
            // next time.
            mPatternBackgroundSearchString = null;
            patternsDataFetcher.startSearchingPatternsWith(categoryId, mPatternSearchOffset);
        } else {
            // Text and colour searches keep the text for getPatternSearchText to restore.
            mPatternBackgroundSearchString = searchString;
            patternsDataFetcher.startSearchingPatternsWith(searchString, hexColor, mPatternSearchOffset);
        }
    }

    private void handlePatternDesignThemeClick(Theme selectedTheme) {
        // Pattern design content needs either the user's own valid account or a store that shares
        // its credentials; otherwise an alert explains why nothing opens.
        if (!Diego.getInstance().hasValidPatternDesignAccount() && !Store.getInstance().shouldAllowSharingPatternDesignCredentials()) {
            showNoValidPatternDesignAccountAlertDialog();
        } else {
            // Starts the category list with an empty search box.
            mPatternContentSourceSearchString = null;
            saveSelectedTheme(selectedTheme);
            // Set before the list is built so the top-level category tiles are typed "Pattern".
            mPatterType = "Pattern";
            initPatternCategoriesDrawer();
        }
    }

    private void showNoValidPatternDesignAccountAlertDialog() {
        // An information alert with only an OK button; this fragment's callback dismisses it.
        AlertDialogFragment alertDialog = new AlertDialogFragment(getString(R.string.pattern_design_no_account_msg),
                getString(R.string.pattern_design_title), null, getString(R.string.ok));
        alertDialog.setAlertDialogListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        alertDialog.show(fragmentTransaction, "alert_dialog_no_valid_pattern_account");
    }

    private void saveSelectedTheme(Theme selectedTheme) {
        // Both the id (which also marks the project dirty) and the theme object are stored on the
        // project.
        saveSelectedThemeIdToProject(selectedTheme.getId());
        Project.getInstance().setTheme(selectedTheme);
    }

    private void showThemeUnlockDialog(Theme theme) {
        // The dialog reports back through onThemeAuthenticationComplete.
        ThemeUnlockerDialog passwordDialog = new ThemeUnlockerDialog(theme, this);
        passwordDialog.show(getFragmentManager().beginTransaction(), "password_dialog");
    }

    private void updateFotoliaUi(boolean show) {
        // Text search is always shown for Fotolia; the colour filter stays hidden.
        setFotoliaSearchContainerVisibility(true);

        // When asked to show, the tab's last Fotolia search text is restored and the results
        // fetched so far are shown as a new stack level.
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
        // null becomes an empty box.
        mSearchText.setText(searchString == null ? "" : searchString);
    }

    /*Handle drag for dragging content from designer drawer to screen*/
    private void handleDesignerItemLongClick(View view, Placeable placeable) {

        // The first clip item is always the drawer type ordinal as text, so the drop handler can
        // tell which kind of item arrived.
        String[] strings = {};
        ClipData dragData = new ClipData("clip data", strings, new ClipData.Item("" + mDesignerDrawerType.ordinal()));

        // Layout and furniture drags carry the name, the id (or media id when the id is null) and
        // the thumbnail path, in that order.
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

            // Object drags need the full image path, found through the activity by media id for
            // user photos or by id for theme elements.
            String objectImagePath = null;
            if(placeable.getType().equals("UserPhoto")) {
                objectImagePath = mDesignerActivity.getUserPhotoElementFromId(placeable.getmMediaId()).getImagePath();
            }else if(placeable.getType().equals("Element")){
                objectImagePath = mDesignerActivity.getElementFromId(placeable.getId()).getImagePath();
            }
            // Only images with a web address are dragged. Example: element 42 with an http image
            // sends the ordinal, "42" and "Element". Any other path returns before startDrag, so
            // nothing is dragged.
            if (objectImagePath != null && (objectImagePath.startsWith("http") || objectImagePath.startsWith("https"))) {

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
                return;
            }
        }

        // The shadow is drawn from the tapped thumbnail, and no local state object is passed.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

        view.startDrag(dragData, myShadow, null, 0);
    }

    private void saveSelectedThemeIdToProject(Integer id) {
        // Changing the theme id also marks the project as changed.
        Project.getInstance().setThemeId(id);
        Project.getInstance().setDirty(true);
    }

    /* Notify observers that a drawer item was clicked */
    private void notifyDrawerItemClicked(int drawerMode, Placeable placeable) {
        Bundle data = new Bundle();
        // The drop-in handler receives the drawer ordinal and the item's id and type under fixed
        // keys.
        data.putInt("drawer_mode", drawerMode);
        String id;
        // Theme items have numeric ids; user photos fall back to their media id string.
        if (placeable.getId() != null) {
            id = String.valueOf(placeable.getId());
        } else {
            id = placeable.getmMediaId();
        }
        data.putString("designer_drawer_clicked_item_id", id);
        data.putString("designer_drawer_clicked_item_type", placeable.getType());

        // The notification is delayed. This fragment also observes it and, for CONTENT_SOURCE
        // mode, enables the content buttons.
        NotificationManager.getInstance().notifyObserversWithDelay("designer_drawer_item_clicked", data);
    }

	/**
	 * Creates and populates view members for Fotolia search controls UI.
	 *
	 * @param frag
	 * 		the primary view inflated for Designer drawer pane.
	 */
	private void setUpFotoliaUI(View frag) {
		// The same search box serves Fotolia and pattern searches; the rest of the code decides
		// which one runs.
		mTextSearchContainer = frag.findViewById(R.id.pat_text_search_controls_container);
		mColorSearchContainer = frag.findViewById(R.id.pat_color_search_controls_container);
		mSearchText = (EditText) frag.findViewById(R.id.pat_text_search_box);
		// Only the keyboard's search action is handled. Earlier Fotolia results are cleared first,
		// then the keyboard is hidden and a new search starts.
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				/** Handle the search action of the keyboard */
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					clearFotoliaSeachList();
					hideKeyBoard();
					handleEnterKeypadClick();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void hideKeyBoard() {
		// Hides the keyboard opened from the search box, using that box's window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}

	private void handleEnterKeypadClick() {
		// A keyboard search always starts from the first page, so scroll pagination is off until
		// results arrive.
		isPaginationNeededWhileScrolling = false;
		// A current theme is required here; it decides which service is searched.
		Theme selectedTheme = mDesignerActivity.getCurrentTheme();
		// The text is saved under the right key first, so it can be refilled later.
		updateSearchString();
		// Pattern tab with a pattern design theme: text and colour search on the pattern service,
		// signalled by category -1.
		if(mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.PATTERNS) && selectedTheme.isPatternDesigneTheme()) {
			// Search for pattern content source
			mPatternSearchOffset = 0;
			checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(), mSelectedColor);
		} else if(mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND)) {
			// On backgrounds, a Fotolia theme searches Fotolia scenes and any other theme runs a
			// pattern background search.
			if (selectedTheme.isFotoliaTheme()) {
				// Fotolia scene search
				mFotoliaSceneSearchOffset = 0;
				startSearchingForFotoliaItems(mSearchText.getText().toString(), "UserPhotoScene", mFotoliaSceneSearchOffset);
			} else {
				// Pattern background search
				mPatternSearchOffset = 0;
				checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(), mSelectedColor);
			}
		} else if(mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS)) {
			// Objects are searched on Fotolia
			mFotoliaObjectsSearchOffset = 0;
			// Objects always search Fotolia elements.
			startSearchingForFotoliaItems(mSearchText.getText().toString(), "UserPhotoElement", mFotoliaObjectsSearchOffset);
		}
	}

	/** Stores the search text for the current pane and theme type */
	private void updateSearchString() {
		// The checks run in the same order as getPatternSearchText, so each saved string is later
		// read back from the same key.
		String searchString = mSearchText.getText().toString();
		if (mDesignerDrawerType != null) {
			// Requires a current theme, since isPatternDesigneTheme is called on it directly.
			boolean isPatternDesignTheme = mDesignerActivity.getCurrentTheme().isPatternDesigneTheme();
			if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.PATTERNS) && isPatternDesignTheme) {
				mPatternContentSourceSearchString = searchString;
			} else if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) && isPatternDesignTheme) {
				mPatternBackgroundSearchString = searchString;
			} else if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND)) {
				mFotoliaBackgroundSearchString = searchString;
			} else if (mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.OBJECTS)) {
				mFotoliaObjectsSearchString = searchString;
			}
		}
	}

	/** Sets up the Project size pane views */
	private void setupDesignerRelatedViewAndListener(
			final View bottomDrawerView) {
		// Project size container's view
		setupProjectSizeContainerView(bottomDrawerView);
	}

	/** Sets up the project canvas/poster/wallpaper size pane view dimension inputs */
	private void setupProjectSizeContainerView(
			final View bottomDrawerView) {
		// Called from onActivityCreated and again after poster or cover views re-bind the size
		// fields, so the watchers attach to whichever views the fields hold at that moment.
		mRowCount.addTextChangedListener(mCanvasSizeTextWatcher);
		mColumnCount.addTextChangedListener(mCanvasSizeTextWatcher);
		mWidthBox.addTextChangedListener(mProjectSizeTextWatcher);
		mHeightBox.addTextChangedListener(mProjectSizeTextWatcher);

		// Listener for the project size update button
		mBtnUpdateProjectSize.setOnClickListener(new View.OnClickListener() {

			// Values are read in the user's unit; posterSizeValuesChange converts metric input to
			// inches.
			@Override
			public void onClick(View v) {
				float width = MathUtility
						.convertStringToFloat(mWidthBox.getText().toString());
				float height = MathUtility
						.convertStringToFloat(mHeightBox.getText().toString());
				posterSizeValuesChange(width, height, bottomDrawerView);
			}
		});

		// Listener for the canvas size update button
		mBtnUpdateCanvasSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the checked constrained size multiplied by the current rows and columns.
				updateCanvasSize(bottomDrawerView);
			}
		});

		// Listener for the canvas rows and columns update button
		mBtnCanvasRowCol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the counts change, the radio matching the project's tile size is checked
				// again.
				canvasRowColumnCountChange(bottomDrawerView);
				Project currentProject = Project.getInstance();
				Float width = currentProject.getCanvasTileWidth();
				Float height = currentProject.getCanvasTileHeight();
				// The width and height passed here are the project's tile size after the update.
				checkedRadioButton(width, height);
			}
		});

	}

	public void showWallResizeDialog(){
		// Uses the same fragment tag as the text and watermark dialogs, which is the tag
		// launchTextDialog checks for an open dialog.
		WallResizerDialogFragment wallDialog = new WallResizerDialogFragment();
		wallDialog.show(getActivity().getSupportFragmentManager(),
				"dialog_fragment_tag");
	}

	/** Applies the selected constrained canvas tile size, multiplied by the row and column counts, to the project */
	public void updateCanvasSize(final View bottomDrawerView) {
		// Index of the checked radio. It is -1 when nothing is checked, which fails the list
		// lookup below.
		int id = getCanvasRadioButtonIndex();
		int size = Store.getInstance().getCanvasArrayList().size();
		// Sizes are converted into the project's current unit so the total matches what the user
		// sees.
		ArrayList<CanvasSize> canvasList = DesignerDrawerFragment.getConvertedConstrainedCanvasSizes(size, getActivity());
		Project proj = Project.getInstance();
		// Total equals tile size times count. Example, imperial: a 12 × 16 inch tile with 3
		// columns and 2 rows gives 36 × 32 inches.
		float width = canvasList.get(id).getmProjWidth()*proj.getCanvasColumnsCount(); 
		float height = canvasList.get(id).getmProjHeight()*proj.getCanvasRowsCount();
		// The total goes through the same validation as a typed size.
		posterSizeValuesChange(width, height, bottomDrawerView);
		Project currentProject = Project.getInstance();
		// The project's constrained dimensions are set whether or not validation accepted the
		// size.
		currentProject.setConstrainedCanvasDimen();
	}

	/**
	 * Sets up Wall Color change pane UI. Wall color buttons setup here.
	 *
	 * @param frag
	 * 		the primary view inflated for Designer drawer pane.
	 */
	private void setupWallColorContainerView(final View frag) {
		// Both wall colour buttons are handled in this fragment's onClick.
		mWallColorListButton = frag.findViewById(R.id.wall_color_list);
		mCancelWallColorBtn = frag.findViewById(R.id.cancel_wall_color_change);
		mCancelWallColorBtn.setOnClickListener(this);
		mWallColorListButton.setOnClickListener(this);
	}

	/**
	 * Updates the poster size values according to the width and height values provided by user
	 *
	 * @param passedWidth
	 *            width of the poster entered by the user
	 * @param passedHeight
	 *            height of the poster entered by the user
	 * @param bottomDrawerView	View containing the drawer pane
	 */
	private void posterSizeValuesChange(float passedWidth, float passedHeight,
			View bottomDrawerView) {
		// Inputs are in the current unit. Everything below compares inch values, and the unit
		// strings are used only for messages.
		boolean validProject;
		Project currentProject = Project.getInstance();
		float capWidthInches;
		float capHeightInches;
		String sqUnitString;
		String linUnitString;

		// Metric input is converted to inches; the messages then use m² and cm instead of ft² and
		// inches.
		if (TextUtils.equals(currentProject.getUnitSystem(),
				getString(R.string.metric))) {
			capWidthInches = MathUtility
					.calculateInchesFromForMetric(passedWidth);
			capHeightInches = MathUtility
					.calculateInchesFromForMetric(passedHeight);
			sqUnitString = getString(R.string.meters_shortform);
			linUnitString = getString(R.string.cm_shortform);
		} else {

			capWidthInches = passedWidth;
			capHeightInches = passedHeight;
			sqUnitString = getString(R.string.feet_shortform);
			linUnitString = getString(R.string.inch_shortform);
		}
		// The project alone decides validity. The branch ladder below only chooses a message, and
		// if no rule matches, Next is still disabled with no new message.
		validProject = currentProject.isValidProjectWidthAndHeight(
				capWidthInches, capHeightInches);

		// Largest placing width and height of a cutout project
		float maxSnapLongEdge = 0.0f;
		// Largest placed width and height among the cutout's undeleted placings, so the wall
		// cannot be made smaller than its biggest decal.
		float maxSnapShortEdge = 0.0f;
		if (currentProject.isCutout()) {
			for (Placing projectDecalPlacing : currentProject.getUnDeletedPlacings()) {
				maxSnapLongEdge = (maxSnapLongEdge < projectDecalPlacing
						.getWidth() ? projectDecalPlacing.getWidth()
								: maxSnapLongEdge);
				maxSnapShortEdge = (maxSnapShortEdge < projectDecalPlacing
						.getHeight() ? projectDecalPlacing.getHeight()
								: maxSnapShortEdge);
			}
		}
		String alertError = null;

		// An accepted size is applied, scenes and elements are rescaled, and the views refreshed.
		if (validProject) {
			// Project dimensions are valid and can be accepted
			currentProject.updateProjectDimen(capWidthInches, capHeightInches);
			// Rescaling right after the dimension update keeps placed content in proportion with
			// the new size.
			currentProject.applyScaleToSceneAndElement();

			// Refresh views with the new project dimensions
			mDesignerActivity.updateViews();


			TextView sqInchesText = (TextView) bottomDrawerView.findViewById(R.id.project_size_inches_to_sqft_text);
			sqInchesText.setTextColor(getResources().getColor(R.color.white));
			mBtnUpdateProjectSize.setEnabled(false);
			bottomDrawerView.findViewById(R.id.canvas_size_error).setVisibility(View.GONE);
			mBtnUpdateCanvasSize.setEnabled(false);
			mDesignerActivity.updateCanvasAreaText();
			mIsDisableNextProjectErrorCase = false;
			enableNextSubmitBtn(true);
		} else {
			// 999 square feet, multiplied by 144 wherever it is compared with square inches. The
			// height limit of 1176 inches equals 98 feet.
			float maximumSquareFeet = 999.0F;
			float maximumHeight = 1176;

			// Imperial message values; the metric branch below replaces them with centimetre text.
			String wallpaperMinimumProjectuctWidth=String.format("%d\"", 24);
			String wallpaperMinimumProjectuctHeight=String.format("%d\"", 50);
			String wallPaperMaximumHeight = String.format("%d",
					(int) maximumHeight);
			String wallPaperMaximumSize = String.format("%d",
					(int) maximumSquareFeet);
			String posterMaximumDimension=String.format("%d", 125);

			// Each inch limit is converted with calculateCentimetersFrom(feet, inches), so 24
			// inches is passed as (0, 24) and 98 feet as (98, 0).
			if (TextUtils.equals(currentProject.getUnitSystem(),
					getString(R.string.metric))) {
				float wpCmMinimumValidWidth = MathUtility.calculateCentimetersFrom(0, 24);
				float wpCmMinimumValidHeight = MathUtility.calculateCentimetersFrom(0, 50);
				wallpaperMinimumProjectuctWidth = getString(R.string.cm_unit,
						MathUtility.getFormattedFloat(wpCmMinimumValidWidth));
				wallpaperMinimumProjectuctHeight = getString(R.string.cm_unit,
					MathUtility.getFormattedFloat(wpCmMinimumValidHeight));
				posterMaximumDimension = getString(R.string.cm_unit,
					MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, 125)));
				// 98 feet = 1176 inches
				wallPaperMaximumHeight = MathUtility
						.getFormattedFloat(MathUtility.calculateCentimetersFrom(98, 0));
				wallPaperMaximumSize = MathUtility
						.getFormattedFloat(MathUtility
								.convertSqaureFootToMeterSqaure(maximumSquareFeet));
			}

			// Posters and canvases follow the ladder below; wallpaper and cutout use the second
			// ladder.
			if (!currentProject.isWallpaper() && !currentProject.isCutout()) {
				if ((currentProject.isPoster() == true)|| (currentProject.isCanvas() == true)) {
					// A constrained canvas only checks whether it overflows the wall, and reports
					// that in its own error view.
					if (currentProject.isConstrainedCanvas() && (currentProject.isCanvas() == true)){
						// Constrained canvas
							if(capWidthInches > currentProject.getWallWidth()
										&& capHeightInches > currentProject.getWallHeight()) {
								invalidProjectSizeErrorForConstrainedCanvas(bottomDrawerView, getString
										(R.string.alert_dimension_exceeds));
							}
							else if(capWidthInches > currentProject.getWallWidth()) {
								invalidProjectSizeErrorForConstrainedCanvas(bottomDrawerView, getString(R.string.alert_canvas_width_exceeds));
							}
							else if(capHeightInches > currentProject.getWallHeight()){
								invalidProjectSizeErrorForConstrainedCanvas(bottomDrawerView, getString(R.string.alert_canvas_height_exceeds));
							}
						// Re-enabled so the user can pick another size and apply it again.
						mBtnUpdateCanvasSize.setEnabled(true);
						}
					else{
						// Custom canvas
						String posterMaximumSize=String.format("%d", (int) maximumSquareFeet);
						String posterMaximumProductDimension=String.format("%d in", 125);
						String posterMinimumProductWidth=String.format("%d in", 5);
						String posterMinimumProductHeight=String.format("%d in", 5);
						String posterMaximumHeight=String.format("%d", (int) maximumHeight);
						String posterMaximumWidth=getString(R.string.poster_maximum_width_in_inches);
						String minimumCanvasWidth=String.format("%.2f\"", currentProject.getMinimumProjectWidthForCanvas());
						String minimumCanvasHeight=String.format("%.2f\"", currentProject.getMinimumProjectHeightForCanvas());
						String tileMaximumDimension=String.format("%d in", 125);

						// In metric every limit is converted to centimetres before formatting, so
						// each message shows the user's unit.
						if (TextUtils.equals(currentProject.getUnitSystem(),
								getString(R.string.metric))) {
							// Resetting poster product size values to centimeters
							posterMaximumProductDimension = getString(R.string.cm_unit,
								MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, 125)));

							float cmMinimumValidWidth = MathUtility.calculateCentimetersFrom(0, 5);
							posterMinimumProductWidth = getString(R.string.cm_unit,
									MathUtility.getFormattedFloat(cmMinimumValidWidth));

							float cmMinimumValidHeight = MathUtility.calculateCentimetersFrom(0, 5);
							posterMinimumProductHeight = getString(R.string.cm_unit,
									MathUtility.getFormattedFloat(cmMinimumValidHeight));

							posterMaximumHeight = MathUtility
									.getFormattedFloat(MathUtility.calculateCentimetersFrom(98, 0));

							posterMaximumSize=MathUtility.getFormattedFloat(MathUtility.convertSqaureFootToMeterSqaure(maximumSquareFeet));

							// 10 feet 5 inches = 125 inches
							posterMaximumWidth = getString(R.string.poster_maximum_width,
								(int)(Math.floor(MathUtility.calculateCentimetersFrom(10, 5))));

							minimumCanvasWidth= getString(R.string.cm_unit,
								MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, currentProject.getMinimumProjectWidthForCanvas())));
							minimumCanvasHeight= getString(R.string.cm_unit,
								MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, currentProject.getMinimumProjectHeightForCanvas())));
							tileMaximumDimension=getString(R.string.cm_unit,
								MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, 125)));
						}

						// The first failing rule wins. Example: 400 × 400 inches is 160000 square
						// inches, above 143856, so the area message appears before any width rule
						// is tried.
						if (capWidthInches * capHeightInches > maximumSquareFeet * 144) {// 999sqf  = 143856sqin
							alertError = getString(R.string.maximum_size, posterMaximumSize, sqUnitString);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (currentProject.isPoster() == true && (capWidthInches > 125 && capHeightInches > 125)) {
							alertError = getString(R.string.minimum_or_equal_dimension_text, posterMaximumDimension);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capHeightInches > maximumHeight) {
							alertError = getString(R.string.maximum_height, posterMaximumHeight, linUnitString);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capWidthInches > currentProject.getWallWidth()
								&& capHeightInches > currentProject.getWallHeight()) {
							alertError = getString(R.string.alert_dimension_exceeds);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if ((currentProject.isCanvas() == true) && (capWidthInches/currentProject.getCanvasColumnsCount()>125)&&(capHeightInches/ currentProject.getCanvasRowsCount()>125)){
							alertError = getString(R.string.minimum_or_equal_tile_dimension_text, tileMaximumDimension);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (currentProject.isPosterLikeProject() && capWidthInches > 125) {
							alertError = getString(R.string.maximum_width, posterMaximumWidth);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (currentProject.isPosterLikeProject() && capWidthInches > 50 && capHeightInches > 50) {
							alertError = getString(R.string.minimum_or_equal_dimension_text, posterMaximumProductDimension);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capWidthInches < 5 && capHeightInches < 5) {
							alertError = getString(R.string.minimum_dimensions, posterMinimumProductWidth, posterMinimumProductHeight);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capHeightInches < 5) {
							alertError = getString(R.string.minimum_height, posterMinimumProductHeight);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capWidthInches < 5) {
							alertError = getString(R.string.minimum_width, posterMinimumProductWidth);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capWidthInches > currentProject.getWallWidth()) {
							if(currentProject.isCanvas())
								alertError = getString(R.string.alert_canvas_width_exceeds);
							else
								alertError = getString(R.string.alert_poster_width_exceeds);

							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (capHeightInches > currentProject.getWallHeight()) {
							if(currentProject.isCanvas())
								alertError = getString(R.string.alert_canvas_height_exceeds);
							else
								alertError = getString(R.string.alert_poster_height_exceeds);

							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						}
						else if(currentProject.isCanvas() && capWidthInches < currentProject.getMinimumProjectWidthForCanvas() ){
							alertError = getString(R.string.minimum_width_for_column,currentProject.getCanvasColumnsCount(),minimumCanvasWidth);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						}
						else if(currentProject.isCanvas() && capHeightInches < currentProject.getMinimumProjectHeightForCanvas() ){
							alertError = getString(R.string.minimum_height_for_rows,currentProject.getCanvasRowsCount(),minimumCanvasHeight);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						}
					}
				}
			} else { // wallpaper and cutout validation

					// Wallpaper and cutout share the 999 ft² area limit, the 1176-inch height
					// limit, and 24-inch width and 50-inch height minimums.
					if (capWidthInches * capHeightInches > maximumSquareFeet * 144) {// 999sqf 143856sqin
						alertError = getString(R.string.maximum_size, wallPaperMaximumSize, sqUnitString);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}

					else if (capHeightInches > maximumHeight) {
						alertError = getString(R.string.maximum_height, wallPaperMaximumHeight, linUnitString);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}

					else if (capWidthInches < 24 && capHeightInches < 50) {
						// Example: 20 × 40 inches is short on both sides, so the combined message
						// appears; 30 × 40 gives only the height message.
						alertError = getString(R.string.minimum_dimensions, wallpaperMinimumProjectuctWidth, wallpaperMinimumProjectuctHeight);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (capHeightInches < 50) {
						alertError = getString(R.string.minimum_height, wallpaperMinimumProjectuctHeight);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (capWidthInches < 24) {
						alertError = getString(R.string.minimum_width, wallpaperMinimumProjectuctWidth);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (currentProject.isCutout()&& (capWidthInches < maxSnapLongEdge)) {
						// A cutout wall must be at least as large as its widest and tallest placed
						// decal.
						alertError = getString(R.string.wall_size_is_less_than_wall_decor_error_text);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (currentProject.isCutout()&& (capHeightInches < maxSnapShortEdge)) {
						alertError = getString(R.string.wall_size_is_less_than_wall_decor_error_text);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}
			} // end of wallpaper and cutout validations


			// Every rejected size ends here: the error flag is set and Next is disabled.
			mIsDisableNextProjectErrorCase = true;
			enableNextSubmitBtn(false);
		}

		// Disable update button for project size
		mBtnUpdateProjectSize.setEnabled(false);
	}

    /**
     * AsyncTask class used for simulating the pull to refresh at the bottom drawer of the designer
     * screen.
     */
    private class DrawerRefreshingTask extends AsyncTask<Void, Void, Void> {

        /**
         * A progress dialog covers the one-second wait.
         */
        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgressDailog(getActivity());
        }

        /**
         * No data is fetched; the background step only waits, so the refresh gesture has time to
         * show.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Simulate network access.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The adapter is invalidated over its existing data, the pull animation ends, and an
         * offline device also sees the network error.
         */
        @Override
        protected void onPostExecute(Void result) {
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


        // Exact float comparison decides whether the project is marked dirty; the new values are
        // stored either way.
        if (project.getWallHeight() != height || project.getWallWidth() != width) {
            updates = true;
        }
        project.setWallWidth(width);
        project.setWallHeight(height);

        // For posters and canvases the project is pulled back inside the wall. Example: wall width
        // 100, project width 40 at x offset 70 gives 110, so the offset becomes 60.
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
        // Canvas errors replace the area text under the size fields; other categories use the wall
        // resize error view.
        boolean isCanvas = Project.getInstance().isCanvas();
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
        // Shown and focused so the constrained canvas error is visible next to the radio group.
        TextView widthErrorTv = (TextView) bottomDrawerView.findViewById(R.id.canvas_size_error);
        widthErrorTv.setVisibility(View.VISIBLE);
        widthErrorTv.setText(errorText);
        widthErrorTv.requestFocus();
    }

    public void setProjectDimension(float width, float height) {
        View drawerView = getView();
        if (drawerView != null) {
            // Wallpaper and cutout show only the free size inputs.
            if (Project.getInstance().getCategory().equals("wallpaper") ||
                    Project.getInstance().getCategory().equals("cutout")) {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                drawerView.findViewById(R.id.canvasLayout).setVisibility(View.GONE);
                drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
            } else {
                // Posters also show only the free size inputs; canvases go on to the branches
                // below.
                if (Project.getInstance().getCategory().equals("poster")) {
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                    drawerView.findViewById(R.id.canvasLayout).setVisibility(View.GONE);
                    drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
                } else if (Project.getInstance().getCanvasTileType().equals("constrained") &&
                        Project.getInstance().isCanvas()) {
                    // For constrained canvas size ui
                    // Hides the wall size ui
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.GONE);
                    // A constrained canvas hides the free size inputs and shows the radio group,
                    // with the radio matching the tile size checked.
                    drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.VISIBLE);
                    // Radio button will shows up selected
                    checkedRadioButton(width, height);

                } else {
                    drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                }
                // Every canvas shows its row and column counts, copied from the project.
                drawerView.findViewById(R.id.canvasLayout).setVisibility(View.VISIBLE);
                mRowCount.setText(Project.getInstance().getCanvasRowsCount().toString());
                mColumnCount.setText(Project.getInstance().getCanvasColumnsCount().toString());
            }

            // In metric the fields are filled from the project's stored feet and inches, not from
            // the width and height passed in.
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

            // The fields now match the project, so nothing is pending and all update buttons are
            // disabled.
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
            // The radio buttons are rebuilt from the Store list each time, with labels in the
            // current unit.
            mRadioGroup.removeAllViews();
            int listSize = Store.getInstance().getCanvasArrayList().size();
            //Converting the app unit
            ArrayList<CanvasSize> canvasSizeArrayList = getConvertedConstrainedCanvasSizes(listSize, getActivity());
            for (int i = 0; i < listSize; i++) {
                // Each button is inflated with its own wrapper layout.
                View view = View.inflate(getActivity(), R.layout.inflate_canvas_size_radio_button_view, null);
                ((RadioButton) view.findViewById(R.id.canvas_size_radio_button)).setText(canvasSizeArrayList.get(i).getmMenuType());
                // The id is set to the index, so the button's position lines up with the Store
                // size list.
                view.findViewById(R.id.canvas_size_radio_button).setId(i);
                mRadioGroup.addView(view);
            }
        }
        // Listener for the checked and unchecked of the radio buttons.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // The listener is installed even for projects that aren't constrained canvases.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Index of the button just checked, read back from the group.
                int index = getCanvasRadioButtonIndex();
                Float projWidth = Project.getInstance().getCanvasTileWidth();
                Float projHeight = Project.getInstance().getCanvasTileHeight();
                // Choosing a size different from the current tile applies it. Choosing the current
                // size, which also happens when the code checks it, only clears the error and
                // enables Next.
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
        // Store sizes are compared with the given tile size in inches; i must be a valid Store
        // index.
        Store mStore = Store.getInstance();

        // Retrieve canvas Width and Height from array list
        float canvasWidth = mStore.getCanvasArrayList().get(i).getmWidth();
        float canvasHeight = mStore.getCanvasArrayList().get(i).getmHeight();

        // Compared after rounding to two decimals. Example: 11.999 rounds to 12.0 and matches 12;
        // 11.99 stays 11.99 and does not.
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
        // The error is hidden, then every button is set explicitly, so a size with no match leaves
        // all buttons unchecked.
        if (drawerView != null) {
            drawerView.findViewById(R.id.canvas_size_error).setVisibility(View.GONE);
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
                // Children are matched to Store sizes by their index.
                radioButton.setChecked(isProjectWidthHeight(i, width, height) ? true : false);
            }
        }
    }

    /**
     * Returns rounded of the float value and if the length of the decimal values after point is 2,
     * It returns float else rounded float upto 2 digit decimal value.
     */
    private static float getRoundedDecimal(float value) {
        // Example: 12.345 × 100 = 1234.5, which rounds to 1235, giving 12.35.
        return Math.round(value * 100f) / 100f;
    }

    /**
     * Gets the checked radio button's index
     */
    private int getCanvasRadioButtonIndex() {
        // With nothing checked, the lookup finds no view and indexOfChild returns -1.
        RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
        return mRadioGroup.indexOfChild(radioButton);
    }

    /**
     * Sets the radio button text and setting width and height of the project.
     *
     * @param constrainedSize
     * @return ArrayList<CanvasSize>
     */
    public static ArrayList<CanvasSize> getConvertedConstrainedCanvasSizes(int constrainedSize, Context context) {
        // Builds one entry for each of the first n Store sizes, holding its label and its width
        // and height in the project's unit.
        ArrayList<CanvasSize> arrayList = new ArrayList<CanvasSize>();
        Store store = Store.getInstance();
        for (int i = 0; i < constrainedSize; i++) {
            CanvasSize canvasSize = new CanvasSize();
            Float mProjWidth = store.getCanvasArrayList().get(i).getmWidth();
            Float mProjHeight = store.getCanvasArrayList().get(i).getmHeight();

            String menuItemString = null;
            // Metric converts inches to centimetres with MathUtility.convertLength and labels the
            // values in cm.
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {

                mProjWidth = MathUtility.convertLength(mProjWidth, context.getString(R.string.inches),
                        context.getString(R.string.centimeters), context);

                mProjHeight = MathUtility.convertLength(mProjHeight, context.getString(R.string.inches),
                        context.getString(R.string.centimeters), context);

                // US locale keeps the label format the same on every device.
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
        // Both fields are parsed as longs. The watcher only guarantees they are non-blank, so
        // other text makes parseLong throw.
        long rowCount = Long.parseLong(mRowCount.getText().toString());
        long columnCount = Long.parseLong(mColumnCount.getText().toString());
        // Counts below 1 get an error message; neither the project nor the Next flag changes.
        if (rowCount < 1 || columnCount < 1) {
            isValid = false;
            ((TextView) view.findViewById(R.id.row_column_error)).setText(R.string.invalid_number_error_text);
        } else {
            // The project decides which counts fit; the branches below only explain a rejection.
            if (project.isValidRows(rowCount, columnCount)) {
                isValid = true;
            }

            if (isValid) {
                project.setCanvasColumnsCount(columnCount);
                project.setCanvasRowsCount(rowCount);
                NotificationManager notificationManager = NotificationManager.getInstance();
                // A single-panel canvas is resized, and set_project_dimension is broadcast; this
                // fragment answers that with setDimension.
                if (project.isSinglePanelCanvas()) {
                    // update poject dimension for single panel canvas
                    project.resizeProjectForSinglePanelCanvas();
                    notificationManager.notifyObservers("set_project_dimension", null);
                }
                project.setDirty(true);
                // Set updated valid project width and height
                if (TextUtils.equals(project.getCanvasTileType(), "constrained")) {
                    // A constrained canvas recomputes its total size from the new counts and
                    // rescales content.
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
                // Constrained canvas: tile size times count is compared with the wall. Example: a
                // 12-inch tile with 10 columns is 120 inches, which overflows a 100-inch wall, so
                // the width message appears.
                if (TextUtils.equals(project.getCanvasTileType(), "constrained")) {
                    // check whether tile width and height exceed the project.
                    float tileHeight = project.getCanvasTileHeight();
                    float tileWidth = project.getCanvasTileWidth();
                    float tileWidthMulColumn = tileWidth * columnCount;
                    float tileHeightMulRow = tileHeight * rowCount;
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
                        // Custom canvas: both tile sides above 125 inches gives the tile size
                        // message.
                        isGrtThanMinValues = !(project.getRoundedWidthInches() / columnCount > 125f
                                && project.getRoundedHeightInches() / rowCount > 125f);
                    }

                    if (!isGrtThanMinValues) {
                        String grtrThanMinValues = String.format("%d", 125);
                        String errorString = getString(R.string.minimum_or_equal_tile_dimension_text, grtrThanMinValues);
                        rowColumnErrorTv.setText(errorString);
                    } else {
                        // Otherwise the message states how many 5-inch tiles fit. Example: 60
                        // inches wide allows 12 columns, so 15 columns (4-inch tiles) gives the
                        // columns message with 12.
                        int availableColumns = (int) (project.getRoundedWidthInches()) / 5;
                        int availableRows = (int) (project.getRoundedHeightInches()) / 5;
                        // Narrow tiles give the columns message; any other failure gives the rows
                        // message.
                        if (project.getRoundedWidthInches() / columnCount < 5f) {
                            rowColumnErrorTv.setText(getString(R.string.maximum_columns_error_message, availableColumns));
                        } else {
                            rowColumnErrorTv.setText(getString(R.string.maximum_rows_error_message, availableRows));
                        }
                    }
                }

                // Any rejection that passed the count check disables Next.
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

        // Pulling runs the refresh task, which only redraws the current data.
        mPullToRefreshAdapterView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new DrawerRefreshingTask().execute();
            }
        });
        mBottomDrawerGridView = mPullToRefreshAdapterView.getRefreshableView();
        // Three tiles per row.
        mBottomDrawerGridView.setNumColumns(3);
        mBottomDrawerGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only when scrolling stops with the final item on screen.
                if (currentVisibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Layout lists never paginate, so their scrolling doesn't change the counter.
                if (mDesignerDrawerType != DesignerDrawerAdapter.DesignerDrawerType.LAYOUT) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    currentVisibleItemCount = 0;
                    // Example: 30 items, first visible 21, 9 visible gives 30 ≥ 30, so the counter
                    // becomes 9.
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
            // Pattern design: the offset moves by one page, and the search is repeated with the
            // last sub-category, or -1 for a text and colour search.
            if (currentTheme.isPatternDesigneTheme()) {
                mPatternSearchOffset = mPatternSearchOffset + Constants.SEARCH_LIMIT;
                checkNetworkAndSearchForBackgroundPatterns(getPlaceableId(mPatternPlaceable),
                        mSearchText.getText().toString(), mSelectedColor);

            } else if (currentTheme.isFotoliaTheme()) {
                // Fotolia: each tab keeps its own offset, which moves by Constants.SEARCH_LIMIT
                // per page.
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
                // Instagram: a page is requested only when pagination is on and the tab's cursor
                // is not the text "null".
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
        // The text "null" means there is no further page; the cursor must have been set by an
        // earlier reply.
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
        // Same test as for scenes, using the element cursor.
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
        // -1 tells searchForBackgroundPatterns to repeat a text and colour search instead of a
        // category search.
        return (placeable == null) ? -1 : placeable.getId().intValue();
    }

	@Override
	public void onClick(View v) {
		// One handler for the layout button and the three colour pickers.
		switch (v.getId()) {
		case R.id.btn_layout:
			onCheckedChanged(v.getId());
			break;

		case R.id.finishing_color:
			initColorData();
			showColorsGridView(v);
			break;

		case R.id.pat_colorList:
			// Each picker sets its preference key first, so the more-colours dialog restores and
			// stores that picker's own colour.
			mPrefSelectedColor = "com.hp.wallartsolutions2.color_pattern_design";
			initColorData();
			showColorsGridView(v);
			break;

		case R.id.wall_color_list:
			mPrefSelectedColor = "com.hp.wallartsolutions2.selected_wall_color";
			// Wall swatches are re-read from the current theme on every open.
			mWallColorList = mDesignerActivity.getTextColorForCurrentTheme();
			showColorsGridView(v);

			GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_wallcolor));
			break;
		}
	}

	private boolean isSearchedForPattern(Theme currentTheme) {
		return currentTheme.isPatternDesigneTheme() && isPaginationNeededWhileScrolling;
	}

	private boolean isSearchedForFotolia(Theme currentTheme) {
		return currentTheme.isFotoliaTheme() && isPaginationNeededWhileScrolling;
	}

	private void setupPatternDesign(View bottomDrawerView) {
		mOuterLayoutView = bottomDrawerView.findViewById(R.id.outerLayout);
		mImgclearColor = (ImageView) bottomDrawerView.findViewById(R.id.pat_img_clear_color);
		View colorListButton = bottomDrawerView.findViewById(R.id.pat_colorList);
		colorListButton.setOnClickListener(this);

	}

	private void initColorData() {
		if (mColorList == null || mColorList.size() <= 0) {
			loadColors();
		}
	}

	private void loadColors() {
		String[] colors = getColorList();
		mColorList = new ArrayList<TextColor>();
		// 20 is the length of the array returned by getColorList; each swatch's id is its
		// position.
		int size = 20;
		for (int i = 0; i < size; i++) {
			TextColor color = new TextColor();
			color.setId(i);
			color.setRgb(colors[i]);
			mColorList.add(color);
		}
	}

	/**
	 * Hex values without '#'; every caller adds the '#' before parsing.
	 */
	private String[] getColorList() {
		return new String[] { "000000", "000080", "1e1ee6", "008000", "008080", "0080ff", "1ee11e", "00f580",
				"00ffff",

				"800000", "800080", "800ff5", "808000", "808080", "8080ff", "80ff00", "80ff80", "80ffff",
				"ff0000", "ff0078" };
	}

	private void showColorsGridView(final View view) {
		// The popup is shown first and then filled. Each call replaces the grid adapter and item
		// listener, because the popup is shared.
		mPopupWindow.showAsDropDown(view, 5, 5);
		View contentView = mPopupWindow.getContentView();
		GridView gridView = (GridView) contentView.findViewById(R.id.colorPickerList);
		TextView more_colors = (TextView) contentView.findViewById(R.id.moreColors);
		TextView clear_color = (TextView) contentView.findViewById(R.id.clearColor);

		int clearBtnVisibility = View.VISIBLE;
		ColorPickerAdapter colorPickerAdapter = null;
		AdapterView.OnItemClickListener itemClickListener = null;

		// Pattern filter: the clear action removes the filter, and picking a swatch restarts the
		// search from offset 0 using the box text and the new colour.
		switch (view.getId()) {
		case R.id.pat_colorList:
			colorPickerAdapter = new ColorPickerAdapter(getActivity(), mColorList);
			clear_color.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearPatternSearch();
				}
			});
			itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					// The filter colour is stored without '#', as the search expects.
					mSelectedColor = mColorList.get(pos).getRgb();

					int color = Color.parseColor("#" + mColorList.get(pos).getRgb());
					mImgclearColor.setImageResource(color);

					mImgclearColor.setBackgroundColor(Color.parseColor("#" + mColorList.get(pos).getRgb()));
					mPopupWindow.dismiss();

					// A new filter restarts paging at offset 0.
					mPatternSearchOffset = 0;
					isPaginationNeededWhileScrolling = false;
					checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(), mSelectedColor);
				}
			};
			break;
		case R.id.finishing_color:
			// The finishing picker has no clear option; a pick sets the canvas frame colour.
			clearBtnVisibility = View.GONE; // Hide the Clear button
			colorPickerAdapter = new ColorPickerAdapter(getActivity(), mColorList);
			itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					setFinishingColor(mColorList.get(pos).getRgb());
					mPopupWindow.dismiss();
				}
			};
			break;
		case R.id.wall_color_list:
			// Wall picker: a pick goes through updateWallColor, which ignores the colour already
			// set.
			clearBtnVisibility = View.GONE; // Hide the Clear button
			colorPickerAdapter = new ColorPickerAdapter(getActivity(), mWallColorList);
			itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					updateWallColor(mWallColorList.get(pos).getRgb());
					mPopupWindow.dismiss();
				}
			};
			break;
		}

		// The clear option is visible only for the pattern filter.
		clear_color.setVisibility(clearBtnVisibility);

		// More colours opens the full dialog for the same picker, identified by the view id.
		more_colors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreColorDialog(view.getId());
			}
		});

		gridView.setAdapter(colorPickerAdapter);

		gridView.setOnItemClickListener(itemClickListener);
	}

	private void clearPatternSearchList() {
		// Resets the filter swatch and both search lists in PatternsDataContainer; every tab
		// reload calls this.
		mImgclearColor.setImageResource(R.drawable.clear_color_image);
		mSelectedColor = null;
		PatternsDataContainer.getInstance().clearSearchedPatternList();
		PatternsDataContainer.getInstance().clearAllSearchedPatternList();
	}

	private void clearPatternSearch() {
		// Also clears the text and closes the popup.
		mImgclearColor.setImageResource(R.drawable.clear_color_image);
		mSelectedColor = null;
		mSearchText.setText("");

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		// The searched list is cleared only when it holds something.
		if (PatternsDataContainer.getInstance().getSearchedPatterns().size() > 0) {
			PatternsDataContainer.getInstance().clearSearchedPatternList();
		}

		// On the backgrounds tab the tab reloads, showing its root list again.
		if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
			onCheckedChanged(R.id.btn_background);
		}
	}

	private void showMoreColorDialog(final int viewId) {
		// The dialog starts from the colour last saved under the current key.
		int initialValue = PreferenceManager.getInstance(getActivity()).getIntegerPref(mPrefSelectedColor);

		if (initialValue == -1) { // Workaround to initialize with black
			initialValue = 0xFF000000;
		}

		// Colour picker dialog with the alpha slider hidden, so only opaque colours are chosen.
		final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), initialValue);
		colorDialog.setAlphaSliderVisible(false);

		colorDialog.setTitle(getString(R.string.pick_a_color));

		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getInstance(getActivity()).storeIntegerPref(mPrefSelectedColor,
								colorDialog.getColor());
						// The colour is stored as a full int, and only its RGB part is used as
						// hex. Example: 0xFF336699 gives "#336699", then "336699".
						String hexColor = colorToHexString(colorDialog.getColor());

						String selectedColor = hexColor.substring(1);

						// The result goes to the picker that opened the dialog: pattern filter
						// with a new search, frame colour, or wall colour.
						switch (viewId) {
						case R.id.pat_colorList:
							mSelectedColor = selectedColor;
							mImgclearColor.setBackgroundColor(Color.parseColor(hexColor));

							int color = Color.parseColor(hexColor);
							mImgclearColor.setImageResource(color);

							mPatternSearchOffset = 0;
							checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(),
									mSelectedColor);
							break;
						case R.id.finishing_color:
							setFinishingColor(selectedColor);
							break;
						case R.id.wall_color_list:
							updateWallColor(selectedColor);
							break;
						}
						// The shared popup is closed after OK; Cancel leaves everything as it was.
						mPopupWindow.dismiss();
					}
				});

		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		colorDialog.show();

	}

	private void updateWallColor(String selectedColor) {
		// Picking the current colour changes nothing; a real change also enables the cancel
		// button.
		if (!mWallColor.equals(selectedColor)) {
			setWallColor(selectedColor);
			mCancelWallColorBtn.setEnabled(true);
		}
	}

	private void setWallColor(String selectedColor) {
		mWallColor = selectedColor;
		mWallColorListButton.setBackgroundColor(Color.parseColor("#" + mWallColor));

		Bundle bundle = new Bundle();
		bundle.putString("com.hp.wallartsolutions2.wall_color", mWallColor);
		// Observers receive the new hex under the wall colour key, and the project is marked as
		// changed.
		NotificationManager.getInstance().notifyObservers("wall_color_changed", bundle);

		Project.getInstance().setDirty(true);
	}

	private String colorToHexString(int color) {
		// The alpha byte is masked off and %06X keeps leading zeros. Example: 0xFF00000F gives
		// "#00000F".
		return String.format("#%06X", 0xFFFFFF & color);
	}

	private void inflateColorPicker(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.color_picker, (ViewGroup) mOuterLayoutView);
		// The last argument makes the popup focusable.
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// An empty bitmap background together with outside-touchable lets a tap outside close the
		// popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setOutsideTouchable(true);
	}

	private void initDesignerDrawerAdapter() {
		// The adapter is created once and reused; lists are swapped into it with setDataList.
		mDesignerDrawerAdapter = new DesignerDrawerAdapter(getActivity());
		mBottomDrawerGridView.setAdapter(mDesignerDrawerAdapter);
	}

	public void setThemeList(List<Theme> themesList) {
		// Entry point when themes arrive: old tab lists are cleared and materials refreshed before
		// sorting.
		clearList();
		updateMaterialListAdapter();

		// Themes the store doesn't support are dropped before sorting into tabs.
		List<Theme> filteredList = filterThemeFromSettings(themesList);
		partitionThemeList(filteredList);

		// Cutout projects hide the background/pattern tab and show objects
		if (Project.getInstance().isCutout()) {
			// Cutout projects show no tab row and always use the objects tab.
			hideBckGroundPatterTab();
			mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.OBJECTS;
		}
		Log.d(TAG, " BckThemeList " + mBackgroundThemesList.size() + "Pattern Theme List "
				+ mPatternThemesList.size() + "Object Theme List " + mObjectThemesList.size());
	}

	private void clearList() {
		mBackgroundThemesList.clear();
		mPatternThemesList.clear();
		mObjectThemesList.clear();
	}

	private List<Theme> filterThemeFromSettings(List<Theme> themesList) {
		List<Theme> filteredList = new ArrayList<Theme>();

		boolean isSupportFotolia = Store.getInstance().isSupportsFotolia();
		boolean isSupportPatterDesign = Store.getInstance().isSupportsPatternDesign();
		boolean isSupportDropBox = Store.getInstance().isSupportsDropbox();
		boolean isSupportInstagram = Store.getInstance().isSupportsInstagram();
		boolean allowPatternDesign = Store.getInstance().shouldAllowSharingPatternDesignCredentials();
		boolean allowFotoliaDesign = Store.getInstance().isAllowSharingFotoliaCredentials();
		boolean validatePattern = Diego.getInstance().hasValidPatternDesignAccount();

		for (Theme theme : themesList) {
			// Ordinary themes keep their order.
			if (!theme.isDropBoxTheme() && !theme.isFotoliaTheme() && !theme.isPatternDesigneTheme()
					&& !theme.isInstagramTheme()) {
				filteredList.add(theme);
			} else if (theme.isFotoliaTheme() && isSupportFotolia && allowFotoliaDesign) {
				// Supported special themes are each inserted at index 0, so they come before
				// ordinary themes in reverse order of appearance. Example: [A, Fotolia, B,
				// Instagram] gives [Instagram, Fotolia, A, B].
				filteredList.add(0, theme);
			} else if (theme.isDropBoxTheme() && isSupportDropBox) {
				filteredList.add(0, theme);
			} else if (theme.isPatternDesigneTheme() && isSupportPatterDesign && allowPatternDesign
					&& validatePattern) {
				filteredList.add(0, theme);
			} else if (theme.isInstagramTheme() && isSupportInstagram) {
				filteredList.add(0, theme);
			}
		}

		return filteredList;
	}

	private void hideBckGroundPatterTab() {

		View drawerView = getView();
		if (drawerView != null) {
			drawerView.findViewById(R.id.bck_patt_obj_lyt).setVisibility(View.GONE);
		}
	}

	private void partitionThemeList(List<Theme> themesList) {

		for (Theme theme : themesList) {

			// Each top-level theme becomes the parent that its sub-themes report into.
			setParentTheme(theme);

			if (theme.containsSubThemes()) {

				checkForSubTheme(theme);
			}
			// A top-level theme is sorted only when it has content of its own or is a special
			// theme.
			if (theme.isInstagramTheme() || theme.containScenes() || theme.getElements().size() > 0
					|| theme.isPatternDesigneTheme() || theme.isFotoliaTheme() || theme.isDropBoxTheme()) {

				partionBckPatternObj(theme);
			}
		}

	}

	private void checkForSubTheme(Theme theme) {

		List<Theme> themeList = theme.getThemes();

		for (int i = 0; i < themeList.size(); i++) {

			Theme subTheme = themeList.get(i);
			// Only sub-themes with scenes are sorted here. A sub-theme holding only elements
			// doesn't add its parent to the objects list through this loop.
			if (subTheme.containScenes()) {

				partionBckPatternObj(subTheme);
			}

			// Descends through every level of sub-themes.
			if (subTheme.containsSubThemes()) {
				checkForSubTheme(subTheme);
			}
		}

	}

	private void partionBckPatternObj(Theme theme) {

		// Themes with elements, and the special themes, put the parent in the objects list and add
		// the upload tile at its front.
		if (theme.getElements().size() > 0 || theme.isFotoliaTheme() || theme.isDropBoxTheme()
				|| theme.isInstagramTheme()) {

			if (!mObjectThemesList.contains(getParentTheme())) {
				mObjectThemesList.add(getParentTheme());
			}

			addImageUploadTheme(mObjectThemesList);
		}
		if (theme.getScenes().size() > 0) {

			List<Scene> sceneList = theme.getScenes();
			for (Scene scene : sceneList) {

				// Each scene puts the parent in the pattern list if tiled, or in the background
				// list (with the upload tile) if not.
				if (scene.isTile()) {

					if (!mPatternThemesList.contains(getParentTheme())) {
						mPatternThemesList.add(getParentTheme());
					}
				} else {

					if (!mBackgroundThemesList.contains(getParentTheme())) {
						mBackgroundThemesList.add(getParentTheme());
					}

					addImageUploadTheme(mBackgroundThemesList);
				}
			}

		}
		// A pattern design theme goes in itself, since it has no scenes to sort.
		if (theme.isPatternDesigneTheme()) {

			if (!mPatternThemesList.contains(theme)) {
				mPatternThemesList.add(theme);
			}

		}
		// Special themes also go in the background list. For top-level themes, the parent checked
		// here is the same object that is added.
		if (theme.isInstagramTheme() || theme.isDropBoxTheme() || theme.isFotoliaTheme()) {

			if (!mBackgroundThemesList.contains(getParentTheme())) {
				mBackgroundThemesList.add(theme);
			}
		}

	}

	private void setParentTheme(Theme parentTheme) {
		mParentTheme = parentTheme;
	}

	private Theme getParentTheme() {
		return mParentTheme;
	}

	private void registerForNotifications() {
		// Each name here must match a case in update(); all are removed together in cleanUp.
		NotificationManager.getInstance().addObserver("designer_drawer_item_clicked", this);
		NotificationManager.getInstance().addObserver("text_dialog_dismissed", this);
		NotificationManager.getInstance().addObserver("project_values_changed", this);
		NotificationManager.getInstance().addObserver("set_project_dimension", this);
		NotificationManager.getInstance().addObserver("watermark_dialog_dismissed", this);
		NotificationManager.getInstance().addObserver("define_your_room_click", this);
		NotificationManager.getInstance().addObserver("layout_click", this);
		NotificationManager.getInstance().addObserver("design_click", this);
		NotificationManager.getInstance().addObserver("change_material", this);

		NotificationManager.getInstance().addObserver("enable_canvas_poster_resize", this);
		NotificationManager.getInstance().addObserver("disable_canvas_poster_resize", this);

		NotificationManager.getInstance().addObserver("disableNextShare", this);
		NotificationManager.getInstance().addObserver("enableNextShare", this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must be DesignerActivity; any other host fails this cast.
		mDesignerActivity = (DesignerActivity) context;
	}

	public void initWallColorData(String color) {
		// Must run before any wall colour change, since updateWallColor reads mWallColor. The
		// colour is hex without '#'.
		mWallColorList = mDesignerActivity.getTextColorForCurrentTheme();
		mWallColor = color;
		mWallColorListButton.setBackgroundColor(Color.parseColor("#" + mWallColor));
	}

	public void onCheckedChanged(int checkedId) {
		handleDesignerDrawerButtonClicks(checkedId);
	}

	private void notifyDrawerModeChanged() {
		NotificationManager.getInstance().notifyObservers("designer_drawer_mode_changed", null);
	}

	private void notifyInvalidateDesignerView() {
		NotificationManager.getInstance().notifyObservers("invalidate_view", null);
	}

	private void switchTo2DMode(boolean is2DMode) {

		// Wallpaper never switches mode. The redraw notification is sent only when the mode
		// actually changes.
		if (!Project.getInstance().isWallpaper() && Project.getInstance().is2DMode() != is2DMode) {
			Project.getInstance().setIs2DMode(is2DMode);
			notifyInvalidateDesignerView();
		}
	}

	private void setFotoliaSearchContainerVisibility(boolean visible) {
		// Fotolia search never shows the colour filter.
		mColorSearchContainer.setVisibility(View.GONE);
		if (visible) {

			View drawerView = getView();
			if (drawerView != null) {
				drawerView.findViewById(R.id.pattern_search_lyt).setVisibility(View.VISIBLE);
			}

			mTextSearchContainer.setVisibility(View.VISIBLE);

		} else {
			// Hiding makes only the text row invisible; the outer container is left as it is.
			mTextSearchContainer.setVisibility(View.INVISIBLE);
		}
	}

	private void setPatternDesignSearchContainerVisibility(boolean visible) {
		if (visible) {
			View drawerView = getView();
			if (drawerView != null) {
				drawerView.findViewById(R.id.pattern_search_lyt).setVisibility(View.VISIBLE);
			}

			// Shows both search rows, refilled with the text saved for this tab and theme.
			setSearchTextTo(getPatternSearchText());
			mTextSearchContainer.setVisibility(View.VISIBLE);
			mColorSearchContainer.setVisibility(View.VISIBLE);
		} else {
			mTextSearchContainer.setVisibility(View.INVISIBLE);
			mColorSearchContainer.setVisibility(View.GONE);
		}
	}

    private String getPatternSearchText() {

        String searchString = null;

        // Other combinations return null, which setSearchTextTo turns into an empty box.
        if (mDesignerDrawerType.equals(DesignerDrawerType.PATTERNS) && mDesignerActivity.getCurrentTheme().isPatternDesigneTheme()) {
            searchString = mPatternContentSourceSearchString;
        } else if (mDesignerDrawerType.equals(DesignerDrawerType.BACKGROUND) && mDesignerActivity.getCurrentTheme().isPatternDesigneTheme()) {
            searchString = mPatternBackgroundSearchString;
        }

        return searchString;
    }

    private void hideSearchConatiner() {
        View view = getView();

        if (view != null) {
            ((View) view.findViewById(R.id.pattern_search_lyt)).setVisibility(View.GONE);
        }

        mTextSearchContainer.setVisibility(View.INVISIBLE);
        mColorSearchContainer.setVisibility(View.GONE);
    }

    private void pushPlaceableListToStack(ArrayList<Placeable> placeableArrayList, boolean shouldPushToStack) {
        if (shouldPushToStack) {
            if (mPlaceabeListStack != null) {
                // List equality decides duplicates: a list equal to one already on the stack,
                // element by element, is not pushed again.
                if (!mPlaceabeListStack.contains(placeableArrayList)) {
                    mPlaceabeListStack.push(placeableArrayList);
                }
            }
        }
    }

    private void popPlaceableListFromStackAndUpdateAdpater(boolean shouldDecreaseSizeForThemeName) {
        // Pops the shown level, but keeps the root list when it is the only one left.
        if (mPlaceabeListStack != null && !mPlaceabeListStack.isEmpty()) {

            ArrayList<Placeable> placeableArrayList = new ArrayList<Placeable>();
            // The list copied here is thrown away; the call is there for its pop.
            placeableArrayList.addAll(getPopOrPeepThemeList());

            // The list now on top is the one shown. Example: [root, theme, results] pops results
            // and shows the theme list.
            if (mPlaceabeListStack.size() >= 1) {

                placeableArrayList.clear();
                placeableArrayList.addAll(mPlaceabeListStack.peek());

                // Back at the root the search controls are hidden.
                if (mPlaceabeListStack.size() <= 1) {
                    hideSearchConatiner();
                }
            }

            // Pagination is recomputed from the list now on screen.
            updatePaginationNeededWhileScrolling(placeableArrayList);

            updateContentSourceDrawer(placeableArrayList);
        }

        if (shouldDecreaseSizeForThemeName) {

            // While a photo list is on screen the theme name stays; otherwise the top name is
            // popped and the label refreshed.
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
        // Pop only when more than one list remains, so the root list is never removed this way.
        return mPlaceabeListStack.size() == 1 ? mPlaceabeListStack.peek() : mPlaceabeListStack.pop();
    }

    private void updatePaginationNeededWhileScrolling(ArrayList<Placeable> placeableArrayList) {

        for (Placeable item : placeableArrayList) {

            // Any user photo turns pagination on. An empty list leaves the flag as it was.
            if (!TextUtils.isEmpty(item.getType()) && item.getType().equals("UserPhoto")) {
                isPaginationNeededWhileScrolling = true;
                break;
            } else {
                isPaginationNeededWhileScrolling = false;
            }
        }
    }

    public void handleDesignerDrawerButtonClicks(int viewId) {
        // The mode-change notification goes out before anything else, whatever the id.
        notifyDrawerModeChanged();

        switch (viewId) {

            case R.id.btn_layout:

                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_roomlayout));
                // The layout list has pull-to-refresh turned off and goes back to 3D.
                mPullToRefreshAdapterView.setMode(Mode.DISABLED);
                setDesignerDrawerType(DesignerDrawerType.LAYOUT);
                switchTo2DMode(false);
                initLayoutDrawer();
                break;

            case R.id.patterns:
                // Content tabs turn pull-to-refresh on, switch to 2D, and reload from the root.
                mPullToRefreshAdapterView.setMode(Mode.PULL_FROM_START);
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

            // Text and watermark only open their dialogs; the grid is left as it is.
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
        // A field is left alone when its trimmed text equals the project's value as a string;
        // otherwise it is rewritten and the update button disabled.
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
        // A null count in the project counts as nothing to update when the field already has text.
        if (!TextUtils.isEmpty(row) && (project.getCanvasRowsCount() == null || TextUtils.equals(row, project.getCanvasRowsCount().toString()))) {
            // No need to update
        } else {
            // Rewriting the count also clears the row and column error.
            String rowCount = project.getCanvasRowsCount().toString();
            mRowCount.setText(rowCount);
            mBtnCanvasRowCol.setEnabled(false);
            mCanvasErrorString.setText("");
        }

        String col = mColumnCount.getText().toString().trim();
        if (!TextUtils.isEmpty(col) && (project.getCanvasColumnsCount() == null || TextUtils.equals(col, project.getCanvasColumnsCount().toString()))) {
            // No need to update
        } else {
            String colCount = "" + project.getCanvasColumnsCount();
            mColumnCount.setText(colCount);
            mBtnCanvasRowCol.setEnabled(false);
            mCanvasErrorString.setText("");
        }

        // The area label is always refreshed at the end, even when nothing changed.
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
            // Finds any dialog already added under the shared tag.
            DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment_tag");

            // A new dialog opens only when none exists or the existing one isn't showing.
            if (null == dialogFragment || !dialogFragment.getDialog().isShowing()) {

                /*
                 * Set mShouldRefreshDrawerItems flag to false
                 * This makes the next drawer init skip refreshing its content once
                 */
                mShouldRefreshDrawerItems = false;

                // The skip flag set just above makes the next layout refresh leave the grid as it
                // is.
                DesignerTextDialogFragment designerTextDialogFragment = DesignerTextDialogFragment.newInstance(null);
                // Committing allowing state loss lets the dialog be added even after the activity
                // has saved its state.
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

                // Mirrors the text dialog, under the same tag and with the same skip flag.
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

        // Lists every Fotolia result fetched for this type, after a back tile and a
        // purchased-content tile.
        if (filterString.equals("UserPhotoElement")) {

            placeableArrayList.addAll(getPlaceableForUserPhotoList(mDesignerActivity.getAllFotoliaSearchElements()));

            addBackButtonTheme(placeableArrayList);
            // The purchased-content tile sits at index 1, right after the back tile.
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

        // While paginating, the new page is appended and the previous level popped, so the longer
        // list replaces it instead of stacking on top.
        if (isPaginationNeededWhileScrolling) {

            ArrayList<UserPhoto> patternUserPhotoList = PatternsDataContainer.getInstance().getSearchedPatterns();
            mUserPhotoList.addAll(patternUserPhotoList);
            mPlaceabeListStack.pop();

        } else {
            // A fresh search replaces the accumulated list.
            ArrayList<UserPhoto> patternUserPhotoList = PatternsDataContainer.getInstance().getSearchedPatterns();
            mUserPhotoList.clear();
            mUserPhotoList.addAll(patternUserPhotoList);
        }

        ArrayList<Placeable> placeableArrayList = getPlaceableForUserPhotoList(mUserPhotoList);
        addBackButtonTheme(placeableArrayList);
        // The user's own photos for this tab are inserted after the back tile.
        placeableArrayList.addAll(1, getUserPhotoList(mDesignerDrawerType));
        // Pattern tiles can raise info taps, which this fragment handles.
        mDesignerDrawerAdapter.setOnPatterDesignInfoBtnClickListener(this);
        populateDesingerDrawer(placeableArrayList, mDesignerDrawerType, shouldPushToStack);
    }

    private void populateDesingerDrawer(ArrayList<Placeable> placeableArrayList, DesignerDrawerType designerDrawerType, boolean shouldPushToStack) {
        // A copy is pushed, so later changes to the shown list don't change the stack entry.
        pushPlaceableListToStack(new ArrayList<Placeable>(placeableArrayList), shouldPushToStack);
        // The adapter is told whether the current theme is a pattern design theme; a current theme
        // must exist.
        boolean isPatterDesignTheme = mDesignerActivity.getCurrentTheme().isPatternDesigneTheme();
        mDesignerDrawerAdapter.setDataList(placeableArrayList, designerDrawerType, isPatterDesignTheme);
        mDesignerDrawerAdapter.notifyDataSetInvalidated();
    }

    private void loadContentSourceDataDependingOnLevel() {

        // Always resets to the tab's root: theme list, both stacks, pagination and pattern search
        // are cleared.
        mDisplayThemeList.clear();
        mPlaceabeListStack.clear();
        mThemeNameStack.clear();

        isPaginationNeededWhileScrolling = false;

        clearPatternSearchList();
        hideSearchConatiner();

        // No theme is open at the root, so the label is hidden.
        hideThemeName();

        String themeNameForSelection = null;

        switch (mDesignerDrawerType) {

            case BACKGROUND:
                // A copy, so sub-themes appended later never enter the tab list.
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

        // Other drawer types match no case and end up with an empty root list.
        ArrayList<Placeable> placeableArrayList = getPlaceableList(mDisplayThemeList, null);
        pushPlaceableListToStack(placeableArrayList, true);
        // The root theme opened last time on this tab is highlighted.
        highlightSelectedThemeName(themeNameForSelection);
        updateContentSourceDrawer(placeableArrayList);
    }

    public Scene getSceneFromCurrentThemeList(final Integer sceneId) {
        // Returns the first recorded scene with this id, or null.
        for (Scene scene : mSceneList) {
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
        // Only Fotolia themes have results to clear. Every tab other than backgrounds clears the
        // element results.
        if (mDesignerActivity.getCurrentTheme().isFotoliaTheme()) {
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

    private void updateContentSourceDrawer(ArrayList<Placeable> placeableArrayList) {
        // Only swaps the shown data; callers push the list onto the stack beforehand when needed.
        mDesignerDrawerAdapter.setDataList(placeableArrayList, mDesignerDrawerType);
    }

    private void initPatternCategoriesDrawer() {
        setPatternDesignSearchContainerVisibility(true);
        // Top-level categories come from PatternsDataContainer; mPatterType must be "Pattern" by
        // now.
        ArrayList<Placeable> placeableArrayList = getPlaceableList(null, PatternsDataContainer.getInstance().getPatternCategories());
        addBackButtonTheme(placeableArrayList);
        pushPlaceableListToStack(placeableArrayList, true);
        updateContentSourceDrawer(placeableArrayList);
    }

    private void addImageUploadTheme(List<Theme> themeList) {
        // Only stores that support photo upload get the upload tile.
        if (Store.getInstance().isSupportUserPhotoUpload()) {
            Theme imageUploadThemeItem = getImageUploadThemeItem();
            // Added only when the list has a first entry with a non-empty name that isn't already
            // the upload tile. Example: [A] becomes [upload, A], and calling again changes
            // nothing.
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
        // Honours the one-shot skip set by the text or watermark dialog.
        if (mShouldRefreshDrawerItems) {

            final ArrayList<String> names = new ArrayList<String>();
            names.addAll(Arrays.asList(getResources().getStringArray(R.array.exclusion_zones_list_names)));
            mDesignerDrawerAdapter.setExclusionZonesListNames(names);

            // Layout items are fixture types from the activity; their display names come from the
            // exclusion_zones_list_names array.
            mDesignerDrawerAdapter.setDataList(getPlaceableFor(DesignerDrawerType.LAYOUT, mDesignerActivity.getExclusionZonesList()), DesignerDrawerType.LAYOUT);
            mDesignerDrawerAdapter.notifyDataSetInvalidated();
            showListContainer();
        } else {
            // The skip is used up, so the next call reloads.
            mShouldRefreshDrawerItems = true;
        }
    }

    private void initFurnitureDrawer() {
        hideSearchConatiner();
        // Same as the layout list, using furniture data and names.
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

    private ArrayList<Placeable> getUserPhotoList(DesignerDrawerType drawerType) {

        ArrayList<UserPhoto> userPhotoList = new ArrayList<UserPhoto>();

        // Backgrounds use scene photos and objects use element photos; any other type gets an
        // empty list.
        if (drawerType == DesignerDrawerType.BACKGROUND) {

            userPhotoList.addAll(mDesignerActivity.getUserPhotoList("UserPhotoScene"));

        } else if (drawerType == DesignerDrawerType.OBJECTS) {

            userPhotoList.addAll(mDesignerActivity.getUserPhotoList("UserPhotoElement"));
        }

        return getPlaceableForUserPhotoList(userPhotoList);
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
            // Photos without a media id use their numeric id as text, so every photo tile has a
            // string id for dragging and notifications.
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
            // A missing type becomes "UserPhoto", which the drag code and pagination check look
            // for.
            placeable.setType(userPhoto.getType() == null ? "UserPhoto"
                    : userPhoto.getType());

            userPhotoPlaceableList.add(placeable);
            // Any converted photo turns pagination on; an empty list leaves the flag alone.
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
        // The type comes from mPatterType when the tile is built, so it must be set first.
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
        // Order: theme tiles, then, when an item list is given (even an empty one), the tab's user
        // photos, then the items. Example: one sub-theme, 2 photos and 3 scenes give [S, p1, p2,
        // s1, s2, s3].
        ArrayList<Placeable> placeableList = new ArrayList<>();

        //Get objects from Themes.
        if (themeList != null) {
            setPlaceableList(themeList, placeableList);
        }

        //If the incoming list contains scenes or objects then they are converted to an instance of Placeable object.
        if (sceneOrObjectList != null) {
            // User photos join only for backgrounds and objects.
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

    private <T> ArrayList<Placeable> setPlaceableList(List<T> list, ArrayList<Placeable> placeableList) {
        // Converts each item by its runtime type; unknown types are skipped.
        for (T obj : list) {

            if (obj instanceof Theme) {
                Theme theme = (Theme) obj;
                placeableList.add(getThemePlaceable(theme));
            } else if (obj instanceof Scene) {
                Scene scene = (Scene) obj;
                Placeable placeable = new Placeable();
                placeable.setThumbnailPath(scene.getThumbnailPath());
                placeable.setId(scene.getId());
                // Scenes are always typed "Scene"; elements keep their own type.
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
                // Pattern categories take their type from mPatterType.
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
        // Layout and furniture items map the same way: type from the layout type, thumbnail from
        // the image path. Other drawer types give an empty list.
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
        // The three reserved pseudo-theme names keep their own type; every other theme becomes
        // "Theme".
        placeable.setType(getType(theme));
        placeable.setName(theme.getName());
        placeable.setThumbnailPath(theme.getThumbnailPath());
        placeable.setId(theme.getId());
        // The lock flag is carried onto the tile, and updateStack clears it after unlocking.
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
        // The name selects the type. Example: the back pseudo-theme named "bck_btn_theme" is typed
        // "bck_btn_theme", which handleContentDesignerItemClick treats as going back.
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
        // The upload pseudo-theme has no id, so it is recognised only by its name and type.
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
        // The back pseudo-theme likewise has only a name and type.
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
        // The name is the type too, and the state starts as false.
        placeable.setType(type);
        placeable.setName(type);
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
        // The import tile shows the Dropbox theme's thumbnail.
        placeable.setThumbnailPath(theme.getThumbnailPath());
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
                // The mode is the ordinal sent by notifyDrawerItemClicked, so this case expects a
                // bundle.
                int mode = data.getInt("drawer_mode");
                DesignerDrawerAdapter.DesignerDrawerType drawerType = DesignerDrawerAdapter.DesignerDrawerType.values()[mode];
                if (drawerType == DesignerDrawerAdapter.DesignerDrawerType.CONTENT_SOURCE) {
                    enableContentButtons();
                }
                break;
            case "text_dialog_dismissed":
            case "watermark_dialog_dismissed":
                // Dialog errors carry an optional code that is shown as a network error.
                if (data != null && data.containsKey("error_code")) {
                    mDesignerActivity.showNetworkErrorDialogWithoutFinish(data.getInt("error_code"));
                }
                break;
            case "project_values_changed":
                if (data != null) {
                    // Wall sizes arrive in inches, from this fragment's updateSize or from the
                    // resize dialog.
                    float width = data.getFloat("project_width");
                    float height = data.getFloat("project_height");

                    placingResizerViewDone(width, height);
                }
                break;

            case "set_project_dimension":
                // Re-syncs the size fields after the project size changes elsewhere.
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
                // Collapses content and opens the material list directly.
                collapseContent(getView());
                expandMaterialContent(getView());
                break;

            case "enable_canvas_poster_resize":
                enableCanvasOrPosterResizeOption(true);
                break;

            case "disable_canvas_poster_resize":
                enableCanvasOrPosterResizeOption(false);
                break;
            case "enableNextShare":
                // Re-enabling clears the flag so the design step allows Next again.
                enableNextSubmitBtn(true);
                mIsDisableNextShareDecalProject = false;
                break;
            case "disableNextShare":
                // Only disables the button while in the design step, but the flag stays set for
                // later visits.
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
        // The define step returns to 3D, resets both button groups and shows only the room
        // definition.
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
        // Next follows the size error flag.
        if (mIsDisableNextProjectErrorCase) {
            enableNextSubmitBtn(false);
        } else {
            enableNextSubmitBtn(true);
        }
        // Each step handler ends by asking for the drawer to be shown.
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
            // Canvas projects choose a canvas size in this step instead of fixtures and furniture.
            hideOrShowFreeSizeCanvasLayout();
            hideLayoutOptionContainer();
            hideListContainer();
            showCanvasSizeLayout();
            GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_roomlayout));
        } else {
            showLayoutOptionContainer();
            showListContainer();
            // Other categories load the fixtures list, which honours the one-shot skip.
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
        // The grid follows the content section: shown only if that section is expanded.
        if (isContentExpanded(getView())) {
            showOrHideGridViewForDesign(true);
        } else {
            showOrHideGridViewForDesign(false);
        }
        showListContainer();
        hideCanvasSizeLayout();
        showDesignLayout();
        // The remembered content tab is restored, which reloads its root list.
        getDrawerTypeAndUpdateAdapter();
        // Next needs both the size error flag and the share flag to be clear.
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
            // Constrained canvases hide the free size inputs; custom canvases hide the radio
            // group.
            if (Project.getInstance().getCanvasTileType().equals("constrained")) {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.GONE);
            } else {
                drawerView.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
                drawerView.findViewById(R.id.constrained_canvas_layout).setVisibility(View.GONE);
            }
        }
    }

    private void getDrawerTypeAndUpdateAdapter() {
        // The highlight and the loaded tab follow mContentDesignType.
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
            // Any other type falls back to backgrounds without changing the highlight.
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

    private void setSubmitBtnText(int text, DrawerState drawerState) {
        View drawerView = getView();
        if (drawerView != null) {
            ((Button) drawerView.findViewById(R.id.nxt_submit_btn)).setText(getString(text));
            // The state changes only when the view exists, alongside the button text.
            mDrawerState = drawerState;
        }
    }

    private void resetLayoutOptionBtnHighlight() {
        View drawerView = getView();
        if (drawerView != null) {
            // Fixtures become the highlighted default, but the drawer type itself is not changed.
            drawerView.findViewById(R.id.furniture_btn).setSelected(false);
            drawerView.findViewById(R.id.fixture_btn).setSelected(true);
        }
    }

    private void resetContentOptionBtnHighlight() {
        View drawerView = getView();
        if (drawerView != null) {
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
        // Observers are removed first so no notification reaches views that are going away.
        cleanUp();
        // Any open upload dialog is dismissed, since it calls back into this fragment; the Dropbox
        // dialog uses a different tag.
        ImageUploadFragmentDialog uploadFragmentDialog = (ImageUploadFragmentDialog) getActivity()
                .getSupportFragmentManager().findFragmentByTag("dialog_image_upload");
        if (uploadFragmentDialog != null) {
            uploadFragmentDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void cleanUp() {
        // Also called when the view is destroyed, alongside the PatternsDataContainer cleanup.
        NotificationManager.getInstance().removeObserver(this);
        PatternsDataContainer.getInstance().cleanUp();
    }

    private void showImageUploadFragmentDialog() {
        // The dialog's buttons call back into the dialog itself; this fragment only receives the
        // added photos.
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
        // Uploaded photos come back through onUserPhotoAdded.
        dialog.setOnUserPhotoSuccessListener(this);
        dialog.show(ft, "dialog_image_upload");
    }

    private void showDropBoxImportFragmentDialog(String themeType) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ImageUploadFragmentDialog dialog = new ImageUploadFragmentDialog();
        String dialogMessage = getString(R.string.dropbox_upload_dialog_description);
        dialog.setDialogParams(getString(R.string.dropbox_import), dialogMessage, getString(R.string.import_btn_text),
                getString(R.string.cancel), new UploadDialogBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // The import is requested for the tab's photo type.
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
        // New photos go to the activity first, so the lists built below include them.
        mDesignerActivity.addUploadedUserPhoto(userPhotoList);
        Theme theme = null;
        boolean pushToStack = true;
        //Open the theme that holds the newly added photos.
        if (mCurrentPlaceable.getType().equals("img_up_load")) {
            // After the upload tile, the theme at index 1 of the tab list is opened as a new
            // level; index 0 holds the upload tile itself.
            if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
                theme = mBackgroundThemesList.get(1);
            } else if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.OBJECTS) {
                theme = mObjectThemesList.get(1);
            }
            pushToStack = true;
        } else if (mCurrentPlaceable.getType().equals("drop_box_import")) {
            // After a Dropbox import, the current Dropbox theme is shown again in place, without a
            // new level.
            if (mDesignerActivity.getCurrentTheme().isDropBoxTheme()) {
                theme = mDesignerActivity.getCurrentTheme();
            }
            pushToStack = false;
        }
        // Other tiles just add the photos. The reopened theme must be in mDisplayThemeList for
        // handleThemeClick to resolve it.
        if (theme != null) {
            Placeable placeable = getThemePlaceable(theme);
            mCurrentPlaceable = placeable;
            handleThemeClick(placeable, pushToStack);
        }
    }

    @Override
    public void onUserPhotoUploadCanceled() {
        refreshBottomDrawer();
    }

    private void startSearchingForFotoliaItems(String searchText, String userPhotoType, int offset) {
        DialogUtils.displayProgressDailog(getActivity());
        FotoliaItemsProviderTask task = new FotoliaItemsProviderTask();
        task.setListener(this);
        task.searchFotoliaItems(searchText, userPhotoType, offset);
    }

    @Override
    public void onFotoliaItemsSearchSuccess(ArrayList<UserPhoto> fotoliaList, String type, int messageId) {
        // Empty results show a message, with -1 meaning the generic error.
        DialogUtils.hideProgressDialog();
        if (fotoliaList.size() == 0) {
            showFotoliaSearchResultsDialog(getString(messageId == -1 ? R.string.error : messageId));
        } else {
            if (type.equals("UserPhotoScene")) {
                mDesignerActivity.addFotoliaSearchScenes(fotoliaList);
            } else if (type.equals("UserPhotoElement")) {
                mDesignerActivity.addFotoliaSearchElements(fotoliaList);
            }
            // Results are appended per type and shown without a new stack level.
            displayFotoliaSearchResults(type, false);
        }
    }


    private void showFotoliaSearchResultsDialog(String message) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment(
                message,
                null,
                getString(R.string.ok));


        alertDialogFragment.setAlertDialogListener(this);
        // Any earlier results dialog is removed first, so only one is on screen.
        Fragment prev = getFragmentManager().findFragmentByTag("alert_dialog_no_results");
        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commit();
        }
        alertDialogFragment.show(getFragmentManager().beginTransaction(), "alert_dialog_no_results");
    }

    @Override
    public void onFotoliaItemsSearchFailure(int errorRes) {
        //Hide the progress of the grid view
        DialogUtils.hideProgressDialog();
        String message;
        // -1 stands for the generic error; any other value is a string resource.
        if (errorRes == -1) {
            //Generic error
            message = getString(R.string.error);
        } else {
            //Specific error
            message = getString(errorRes);
        }
        //Show the alert dialog with message
        showFotoliaSearchResultsDialog(message);
    }

    @Override
    public void onAlertDialogPositiveBtnClicked(AlertDialogFragment dialog) {
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onAlertDialogNegetivebtnClicked(AlertDialogFragment dialog) {
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onThemeAuthenticationComplete(boolean result,Theme selectedTheme) {
        Constants.debugLog(TAG, "theme authentication complete.. result : " + result);
        if(result){
            // Unlocking clears the theme's lock, saves it, and updates its tile before the click
            // is replayed.
            selectedTheme.setNeedsAuthenetication(false);
            saveSelectedTheme(selectedTheme); //Save selected theme
            updateStack(selectedTheme);
            // The click is replayed with the placeable that opened the dialog. A failed unlock
            // does nothing.
            handleThemeClick(mCurrentPlaceable, true); //Select the new theme
        }
    }

    /**
     * Marks the placeable matching the authenticated theme in the list on top of the stack
     * as no longer needing authentication.
     *
     * @param selectedTheme - the theme whose authentication has completed
     */
    private void updateStack(Theme selectedTheme) {
        ArrayList<Placeable> placeableArrayList = mPlaceabeListStack.lastElement();
        // Only the list on top of the stack is updated; the stack must not be empty.
        for (Placeable placeable : placeableArrayList) {
            if (selectedTheme.getId().equals(placeable.getId())) {
                placeable.setThemeAuthenticationNeeded(false);
            }
        }
    }

    private void addBackButtonTheme(ArrayList<Placeable> placeableArrayList) {
        Theme backBtnTheme = getBackButtonThemeItem();
        Placeable backBtnPlaceable = getThemePlaceable(backBtnTheme);
        if (!placeableArrayList.contains(backBtnTheme)) {
            // The back tile always goes first.
            placeableArrayList.add(0, backBtnPlaceable);//Adding the back button at the first place
        }
    }

    @Override
    public void onPatternsSearchResponse() {
        //Pattern design background search complete
        DialogUtils.dismissProgress();  //Dismiss the progress dialog
        Theme currentTheme = mDesignerActivity.getCurrentTheme();
        if (currentTheme != null && currentTheme.isPatternDesigneTheme()) {
            // A reply that arrives after leaving pattern design still dismisses the progress
            // dialog but changes nothing else.
            initPatternsBackgroundDrawer(true);
        }
    }

    @Override
    public void onPatternColorList(int responseCode, ArrayList<String> colorStrings, String sceneName, View v) {

    }

    @Override
    public void onPatternInfoBtnClicked(final View view, String selectedPatternId) { // View specific pattern designer info
        // Designer info is fetched once per pattern and then kept on the UserPhoto.
        final UserPhoto userPhoto = PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(selectedPatternId);//Get the corresponding user photo object for selected patter id
        if (userPhoto != null && !userPhoto.isDesignerInfoAvailable()) {
            //Show the progress dialog and get Designer object from API
            DialogUtils.showProgress(getActivity(), getString(R.string.loading));
            // The lookup uses the designer id already held in the photo's partial info.
            int designerId = userPhoto.getDesignerInfo().getId();
            String url = "https://designer.patterns.example/pattern_design_api/designer_info?search_parameters[designerId]=" + designerId;
            RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
                @Override
                public void onSuccess(String response) {
                    //Get the designer info ot from data and show popup
                    try {
                        // The designer object is read from the reply's "designer" field.
                        JSONObject jsonObject = new JSONObject(response);
                        String designerData = jsonObject.getString("designer");
                        PatternDesignerInfo patternDesignerInfo = (PatternDesignerInfo) JsonParser.parseStringToObject(designerData, PatternDesignerInfo.class);
                        //update the user photo object
                        userPhoto.setDesignerInfo(patternDesignerInfo);
                        // A parse error skips the popup but still clears the progress and info
                        // flag below.
                        showPopUpDesignPatternInfo(view, userPhoto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DialogUtils.dismissProgress();
                    mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);

                }

                @Override
                public void onFailure(VolleyError error) {
                    mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
                    DialogUtils.dismissProgress();
                    // A status of -1 is shown when the error carries no response.
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    mDesignerActivity.showNetworkErrorDialogWithoutFinish(statusCode);//Show error dialog to user

                }
            });
        } else {
            // Info already cached is shown at once.
            showPopUpDesignPatternInfo(view, userPhoto);
        }

    }

    public void showPopUpDesignPatternInfo(View view, UserPhoto userPhoto) {
        View layout = View.inflate(getActivity(), R.layout.design_pattern_info, null);
        ProgressBar progress_img = (ProgressBar) layout.findViewById(R.id.image_progress);

        // A focusable popup with an empty background closes when the user taps outside it.
        final PopupWindow popup = new PopupWindow(getActivity());

        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Dismissing clears the adapter's info flag so tile taps work again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
            }
        });

        TextView title = (TextView) layout.findViewById(R.id.design_title);
        TextView design_details = (TextView) layout.findViewById(R.id.designer_details);
        design_details.setMovementMethod(new ScrollingMovementMethod());

        CustomNetworkImageView profile_img = (CustomNetworkImageView) layout.findViewById(R.id.designer_profile_img);

        Button viewDesignDetails = (Button) layout.findViewById(R.id.view_designer_details);
        Button viewDesignProfile = (Button) layout.findViewById(R.id.view_designer_profile);

        PatternDesignerInfo designerInfo = userPhoto.getDesignerInfo();
        String name = designerInfo.getName();
        // A missing name shows an empty title.
        if (name == null) {
            name = "";
        }
        title.setText(name);
        // design_by is filled with the designer's display text, country and the pattern
        // description.
        String infoToDisplay = String.format(getString(R.string.design_by), designerInfo.getDisplay(), designerInfo.getCountryName(), userPhoto.getDescription());
        design_details.setText(infoToDisplay);

        // The profile image loads in the background with its own progress bar.
        profile_img.downloadAndSetImage(designerInfo.getProfileImageUrl(),progress_img);
        setListenersForExternalWebView(viewDesignDetails, userPhoto.getDetailsUrl());
        setListenersForExternalWebView(viewDesignProfile, designerInfo.getProfileUrl());
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void setListenersForExternalWebView(Button btn, final String url) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens in an external viewer through ACTION_VIEW.
                Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onPatternsSearchFailure(int errorRes) {
        //Pattern design background search failed
        DialogUtils.dismissProgress();  //Dismiss the progress dialog
        // -1 maps to the unknown-error message.
        int message = errorRes == -1 ? R.string.unknown_error : errorRes;
        AlertDialogFragment networkErrorDialog = new AlertDialogFragment(getString(message), null, null, getString(R.string.ok));
        // No listener, so the dialog handles its own OK.
        networkErrorDialog.setAlertDialogListener(null);
        networkErrorDialog.show(getFragmentManager(), "tag_alert_dilaog_fragment");
        mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
    }

    public void showHideWatermarkButton(boolean resourceReady) {
        // The augmented reality row is enabled only when its resources are ready.
        enableOrDisablAugmentReality(getView(), resourceReady);
    }

    private void hideDefineYourRoomLayout() {
        View rootView = getView();
        if (rootView != null) {
            View defineYourRoomLayout = rootView.findViewById(R.id.define_layout);
            defineYourRoomLayout.setVisibility(View.GONE);
        }
    }

    private void showDefineYourRoomLayout() {
        View rootView = getView();
        if (rootView != null) {
            View defineLayout = rootView.findViewById(R.id.define_layout);
            defineLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideListContainer() {
        View rootView = getView();
        if (rootView != null) {
            View listContainer = rootView.findViewById(R.id.listview_container);
            listContainer.setVisibility(View.GONE);
        }
    }

    private void showListContainer() {
        View rootView = getView();
        if (rootView != null) {
            View listContainer = rootView.findViewById(R.id.listview_container);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showDesignLayout() {
        View rootView = getView();
        if (rootView != null) {
            View topContent = rootView.findViewById(R.id.top_content);
            topContent.setVisibility(View.VISIBLE);
            View bottomContent = rootView.findViewById(R.id.bottom_content);
            bottomContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideDesignLayout() {
        View rootView = getView();
        if (rootView != null) {
            View topContent = rootView.findViewById(R.id.top_content);
            topContent.setVisibility(View.GONE);
            View bottomContent = rootView.findViewById(R.id.bottom_content);
            bottomContent.setVisibility(View.GONE);
        }
    }

    private void hideLayoutOptionContainer() {
        View rootView = getView();
        if (rootView != null) {
            View horizontalScrollView = rootView.findViewById(R.id.layout_option_container);
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    //Show the layout option container
    private void showLayoutOptionContainer() {
        // Layout lists fill the full height, whatever the device size.
        View rootView = getView();
        if (rootView != null) {
            showGridViewAlways();

            View horizontalScrollView = rootView.findViewById(R.id.layout_option_container);
            horizontalScrollView.setVisibility(View.VISIBLE);
        }

    }

    private void showGridViewAlways() {
        View rootView = getView();
        if (rootView != null) {
            PullToRefreshGridView listContainer = (PullToRefreshGridView) rootView.findViewById(R.id.listview);
            ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams(); //Get the layout params
            // The params are changed in place and set again so the new height takes effect.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listContainer.setLayoutParams(layoutParams); //Assign the layout params
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to show or hide the gridview
     *
     */
    private void showOrHideGridViewForDesign(boolean show) {
        // The design step uses the device-size height rule; hiding removes the grid from layout.
        View rootView = getView();
        if (rootView != null) {
            PullToRefreshGridView listContainer = (PullToRefreshGridView) rootView.findViewById(R.id.listview);
            ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams(); //Get the layout params
            if (show) {
                // The params are updated in place before being set on the view.
                setGridViewHeightBasedOnInches(layoutParams);
                listContainer.setLayoutParams(layoutParams); //Assign the layout params
                listContainer.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setGridViewHeightBasedOnInches(ViewGroup.LayoutParams layoutParams) {
        // if device size above than 7.0 inches show limited size on portrait as well as land scape
        if (DeviceUtitlity.getDeviceInches(getActivity()) > 7.0) {
            layoutParams.height = getActivity().getResources().getDimensionPixelOffset(R.dimen.grid_view_height);
        } else {
            //For devices belongs to especially less than 7.0 inches use match parent
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public void initiateWallResizeView() {
        // The views must be bound before the data is written into them.
        initWallResizeViews();
        setWallResizeData();
    }

    private void initWallResizeViews() {
        View rootView = getView();
        if (rootView != null) {
            mWallErrorText = (TextView) rootView.findViewById(R.id.wall_resize_error_text);
            mWallWidthUnit = (TextView) rootView.findViewById(R.id.width_unit);
            mWallHeightUnit = (TextView) rootView.findViewById(R.id.height_unit);

            mWallWidth = (EditText) rootView.findViewById(R.id.wall_width);
            mWallHeight = (EditText) rootView.findViewById(R.id.wall_height);
            // Both fields share one watcher that enables the update button.
            mWallWidth.addTextChangedListener(mWallSizeTextWatcher);
            mWallHeight.addTextChangedListener(mWallSizeTextWatcher);

            mWallSizeUpdateBtn = (Button) rootView.findViewById(R.id.update_wall_size_btn);
            setWallUpdateBtnUnderlinedText();

            mWallSizeUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSize();
                    // The button is disabled after every attempt, accepted or not; it comes back
                    // only after another edit.
                    mWallSizeUpdateBtn.setEnabled(false);
                }
            });
        }
    }

    private void setWallUpdateBtnUnderlinedText() {
        String updateText = getString(R.string.update_sizes);
        SpannableString spannableString = new SpannableString(updateText);
        spannableString.setSpan(new UnderlineSpan(), 0, updateText.length(), 0);
        mWallSizeUpdateBtn.setText(spannableString);
    }

    public void setWallResizeData() {
        // Metric fields show converted values labelled in cm; imperial shows inches.
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            mWallWidth.setText(MathUtility.getConvertedWidthFromImperialSystem(0f, (Project.getInstance().getWallWidth().floatValue())));
            mWallHeight.setText(MathUtility.getConvertedHeightFromImperialSystem(0f, (Project.getInstance().getWallHeight().floatValue())));

            mWallWidthUnit.setText(mDesignerActivity.getText(R.string.cm_shortform));
            mWallHeightUnit.setText(mDesignerActivity.getText(R.string.cm_shortform));

        } else {
            mWallWidth.setText(MathUtility.getFormattedFloat(Project.getInstance().getWallWidth().floatValue()));
            mWallHeight.setText(MathUtility.getFormattedFloat(Project.getInstance().getWallHeight().floatValue()));
            mWallWidthUnit.setText(mDesignerActivity.getText(R.string.inch_shortform));
            mWallHeightUnit.setText(mDesignerActivity.getText(R.string.inch_shortform));
        }
        mWallSizeUpdateBtn.setEnabled(false);
    }

    private void updateSize() {
        // Validation runs on the raw input; isValidSize converts metric itself.
        float width = MathUtility.convertStringToFloat(mWallWidth.getText().toString());
        float height = MathUtility.convertStringToFloat(mWallHeight.getText().toString());
        if (isValidSize(width, height)) {
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {
                // Only a valid size is converted to inches and broadcast.
                width = MathUtility.calculateInchesFromForMetric(width);
                height = MathUtility.calculateInchesFromForMetric(height);
            }
            sendProjectValuesChangNotification(width, height);

        }
    }

    private void sendProjectValuesChangNotification(float width, float height) {

        // code to send notification for resize view to handle the resize to these values
        Bundle b = new Bundle();
        b.putFloat("project_width", width);
        b.putFloat("project_height", height);
        // This fragment also observes project_values_changed, so it applies the size through
        // placingResizerViewDone.
        NotificationManager.getInstance().notifyObservers("project_values_changed", b);
    }


    /**
     * Limits in square feet and inches for wall validation.
     */
    private static final int WALL_MAXIMUM_SQUARE_FEET = 999;

    private static final int WALL_MINIMUM_WIDTH = 24;//in inches

    private static final int WALL_MINIMUM_HEIGHT = 50;//in inches

    /**
     * 1176 inches is 98 feet.
     */
    private static final int WALL_MAXIMUM_HEIGHT = 1176;

    /**
     * 999 square feet times 144 square inches per square foot gives 143856 square inches.
     */
    private static final int WALL_MAXIMUM_SIZE = 143856;

    //endregion


    /**
     * This method is used for validating the wall size against the
     * minimum and maximum wall limits and, for a poster or canvas,
     * against the dimensions of the poster or canvas.
     *
     * @param width  width of the project
     * @param height length of the project
     * @return true if the wall size is within the allowed limits.
     */
    private boolean isValidSize(float width, float height) {

        // The error view starts hidden and is shown again only when a message is set.
        mWallErrorText.setVisibility(View.GONE);


        float totalWidthInches;
        float totalHeightInches;
        // Any unit system other than imperial is treated as metric.
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.imperial))) {
            // imperial so dimensions are in inches
            totalWidthInches = width;
            totalHeightInches = height;
        } else {

            //Metric system so do conversion here.
            totalWidthInches = MathUtility.calculateInchesFromForMetric(width);
            totalHeightInches = MathUtility.calculateInchesFromForMetric(height);
        }

        boolean isEnabled = true;

        // Example: 30 × 40 inches is below the 50-inch minimum height.
        boolean isWallSizeLessThanMinimum = totalWidthInches < WALL_MINIMUM_WIDTH
                || totalHeightInches < WALL_MINIMUM_HEIGHT;

        // Example: 400 × 400 inches is 160000, above 143856.
        boolean isWallSizeMoreThanMaximum = totalWidthInches * totalHeightInches
                > WALL_MAXIMUM_SIZE || totalHeightInches > WALL_MAXIMUM_HEIGHT;

        // If the wall dimension is less than walls minimum or more than walls maximum
        if (isWallSizeLessThanMinimum || isWallSizeMoreThanMaximum) {
            isEnabled = false;
        }

        // For poster or canvas, check if dimension is more than poster dimension or canvas dimension
        if (Project.getInstance().isPoster() || Project.getInstance().isCanvas()) {
            // Posters and canvases also need a wall at least as wide and tall as the project.
            isEnabled = (isEnabled && Project.getInstance().getWidth() <= totalWidthInches &&
                    Project.getInstance().getHeight() <= totalHeightInches);
        }

        if (!isEnabled) {
            mWallErrorText.setTextColor(Color.RED);
            // A failure sets the error flag and disables Next.
            mIsDisableNextProjectErrorCase = true;
            enableNextSubmitBtn(false);

            isEnabled = false;

            String sqSizeUnitString = getString(R.string.feet_shortform);
            String majorUnitString = getString(R.string.inch_shortform);

            String wallMinimumWidth = String.format("%d\"", WALL_MINIMUM_WIDTH);
            String wallMinimumHeight = String.format("%d\"", WALL_MINIMUM_HEIGHT);

            String wallMaximumHeight = String.format("%d", WALL_MAXIMUM_HEIGHT);
            String wallMaximumSize = String.format("%d", WALL_MAXIMUM_SQUARE_FEET);

            // If units system is set to 'Metric' then convert sizes from Imperial to Metric
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {

                sqSizeUnitString = getString(R.string.meters_shortform);
                majorUnitString = getString(R.string.cm_shortform);

                float minWidthAsFeet = 0;
                float minWidthInInches = WALL_MINIMUM_WIDTH;

                // Metric limits are converted from inches to centimetres for the messages.
                wallMinimumWidth = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(minWidthAsFeet, minWidthInInches)));

                float minHeightAsFeet = 0;
                float minHeightInInches = WALL_MINIMUM_HEIGHT;

                wallMinimumHeight = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(minHeightAsFeet, minHeightInInches)));

                float maxWidthAsFeet = 98;
                float maxWidthInInches = 0;

                wallMaximumHeight = MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(maxWidthAsFeet, maxWidthInInches));

                float maximumSquareFeet = WALL_MAXIMUM_SQUARE_FEET;
                wallMaximumSize = MathUtility.getFormattedFloat(MathUtility.convertSqaureFootToMeterSqaure(maximumSquareFeet));
            }

            // The first matching rule sets the message: area, height, both minimums, each minimum,
            // then project overflow on both axes or one.
            if (totalWidthInches * totalHeightInches > WALL_MAXIMUM_SIZE) {
                // maximum wall area error.
                setErrorMessage(String.format(mDesignerActivity.getString(R.string.maximum_wall_size), wallMaximumSize, sqSizeUnitString));
            }
            else if(totalHeightInches > WALL_MAXIMUM_HEIGHT){
                // set the height limit
                setErrorMessage(String.format(mDesignerActivity.getString(R.string.maximum_wall_height), wallMaximumHeight , majorUnitString));
            }
            else if (totalWidthInches < WALL_MINIMUM_WIDTH && totalHeightInches < WALL_MINIMUM_HEIGHT) {
                // minimum dimension error.
                setErrorMessage(String.format(mDesignerActivity.getString(R.string.minimum_dimensions), wallMinimumWidth, wallMinimumHeight));
            } else if (totalHeightInches < WALL_MINIMUM_HEIGHT) {
                // minimum height error.
                setErrorMessage(String.format(mDesignerActivity.getString(R.string.wall_minimum_height_error_text), wallMinimumHeight));
            } else if (totalWidthInches < WALL_MINIMUM_WIDTH) {
                // minimum width case.
                setErrorMessage(String.format(mDesignerActivity.getString(R.string.wall_minimum_width_error_text), wallMinimumWidth));
            } else if (Project.getInstance().getWidth() > totalWidthInches && Project.getInstance().getHeight() > totalHeightInches) {
                // Poster or canvas is wider and taller than the wall
                // Set different error message for canvas/poster
                if(Project.getInstance().isCanvas()){
                    setErrorMessage(mDesignerActivity.getString(R.string.wall_dimension_lesser_than_canvas_dimensions_error_text));
                }else{
                    setErrorMessage(mDesignerActivity.getString(R.string.wall_dimension_lesser_than_poster_dimensions_error_text));
                }
            } else if (Project.getInstance().getWidth() > totalWidthInches) {
                // width of poster/canvas is greater than wall width

                // Set different error message for canvas and poster
                if(Project.getInstance().isCanvas()){
                    setErrorMessage(mDesignerActivity.getString(R.string.wall_width_is_less_than_canvas_width_error_text));
                }else{
                    setErrorMessage(mDesignerActivity.getString(R.string.wall_width_is_less_than_poster_width_error_text));
                }

            } else if (Project.getInstance().getHeight() > totalHeightInches) {
                // height of poster/canvas is greater than wall height

                // Set different error message for canvas and poster
                if(Project.getInstance().isCanvas()){
                    setErrorMessage(mDesignerActivity.getString(R.string.wall_height_is_less_than_canvas_height_error_text));
                }else{
                    setErrorMessage(getString(R.string.wall_height_is_less_than_poster_height_error_text));
                }

            }
        } else {
            // Success shows the view in white, clears the flag and enables Next.
            mWallErrorText.setTextColor(Color.WHITE);
            mIsDisableNextProjectErrorCase = false;
            enableNextSubmitBtn(true);
        }

        return isEnabled;
    }

    /**
     * Set's the error message for the wall size
     *
     * @param errorMsg Error text to show.
     */
    private void setErrorMessage(String errorMsg) {
        // Visibility and text are set together.
        mWallErrorText.setVisibility(View.VISIBLE);
        mWallErrorText.setText(errorMsg);
    }

    private void initiatePosterResizeView() {
        View wallResizeView = getView();
        if (wallResizeView != null) {
            // Poster projects re-bind the size fields and button, then repeat the setup on them.
            mWidthBox = (EditText) wallResizeView.findViewById(R.id.project_size_width_input);
            mHeightBox = (EditText) wallResizeView.findViewById(R.id.project_size_height_input);
            mBtnUpdateProjectSize = (Button) wallResizeView.findViewById(R.id.update_project_size_btn);
            // Display the container view for a poster
            setupProjectSizeContainerView(wallResizeView);
            // Setting the text
            setBtnTextAsUnderlined();
            // The poster's update button is made visible.
            mBtnUpdateProjectSize.setVisibility(View.VISIBLE);
        }
    }

    private void initCoverOrDecalViews() {
        View wallResizeView = getView();
        if (wallResizeView != null) {
            // Wallpaper and cutout use the wall inputs and wall button as the project size
            // controls, so the button's click listener becomes the project size handler.
            mWidthBox = (EditText) wallResizeView.findViewById(R.id.wall_width);
            mHeightBox = (EditText) wallResizeView.findViewById(R.id.wall_height);
            mBtnUpdateProjectSize = (Button) wallResizeView.findViewById(R.id.update_wall_size_btn);
            // Display the container view for a poster
            setupProjectSizeContainerView(wallResizeView);
            // Setting the text
            setBtnTextAsUnderlined();
            mBtnUpdateProjectSize.setVisibility(View.VISIBLE);
            // The fields are then filled from the project.
            setDimension();
        }
    }


    /**
     * Set's the drawer title for the given drawer step based on the Project Category
     */
    private void updateDrawerMainTitle(DrawerState drawerState) {
        // Titles depend on both the step and mProjectCategory.
        switch (drawerState) {
            case DEFINE_YOUR_ROOM:
                updateFirstNavigationTitle();
                break;
            case LAYOUT:
                updateSecondNavigationTitle();
                break;
            case DESIGN:
                updateThirdNavigationTitle();
                break;
            default:
                break;
        }

    }


    private void updateFirstNavigationTitle() {
        // Check for Project Category of the Project being created and set proper drawer title.
        if (mProjectCategory.equalsIgnoreCase("wallpaper")) {
            // An unknown category leaves the title as it was.
            updateDrawerTitle(getString(R.string.define_your_room));
        } else if (mProjectCategory.equalsIgnoreCase("poster")) {
            updateDrawerTitle(getString(R.string.size_and_color));
        } else if (mProjectCategory.equalsIgnoreCase("canvas")) {
            updateDrawerTitle(getString(R.string.room_layout));
        } else if (mProjectCategory.equalsIgnoreCase("cutout")) {
            updateDrawerTitle(getString(R.string.define_your_room));
        }
    }

    private void updateSecondNavigationTitle() {
        // The canvas layout step has its own title; the other categories share one.
        if (mProjectCategory.equalsIgnoreCase("wallpaper")) {
            updateDrawerTitle(getString(R.string.layout));
        } else if (mProjectCategory.equalsIgnoreCase("poster")) {
            updateDrawerTitle(getString(R.string.layout));
        } else if (mProjectCategory.equalsIgnoreCase("canvas")) {
            updateDrawerTitle(getString(R.string.define_canvas_style));
        } else if (mProjectCategory.equalsIgnoreCase("cutout")) {
            updateDrawerTitle(getString(R.string.layout));
        }
    }

    private void updateThirdNavigationTitle() {
        // The design step has the same title for every category.
        updateDrawerTitle(getString(R.string.design));
    }

    public void set3dMode() {
        // Public way to return the canvas to 3D.
        switchTo2DMode(false);
    }

    /**
     * Method to set a color for the canvas frame.
     * This method takes in a hex string without the leading '#' and converts it to a color.
     *
     * @param colorCodeFromFotoda hex color code without '#'
     */
    private void setFinishingColor(String colorCodeFromFotoda) {
        View wallResizeView = getView();
        // The colour is stored on the project even when the view is gone.
        int color = Color.parseColor("#" + colorCodeFromFotoda);
        setCanvasFrameColor(colorCodeFromFotoda);
        if (wallResizeView != null) {
            View canvasFinishingColorView = wallResizeView.findViewById(R.id.finishing_color);
            canvasFinishingColorView.setBackgroundColor(color);
        }

    }

    private void enableCanvasOrPosterResizeOption(boolean enable) {
        if (enable) {
            Project project = Project.getInstance();
            // Fields are compared with the project size in the user's unit at two decimals.
            // Example, imperial: a 36 × 24 project with fields "36" and "24" keeps update
            // disabled; "40" enables it.
            float width = MathUtility.convertStringToFloat(mWidthBox.getText().toString());
            float height = MathUtility.convertStringToFloat(mHeightBox.getText().toString());
            float max_width;
            float max_height;

            if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
                max_width = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(0, project.getWidth()));
                max_height = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(0, project.getHeight()));
            } else {
                // imperial system show values u get.
                max_width = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(project.getWidth()));
                max_height = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(project.getHeight()));
            }

            if (getRoundedDecimal(width) == getRoundedDecimal(max_width) && getRoundedDecimal(height) == getRoundedDecimal(max_height)) {
                mBtnUpdateProjectSize.setEnabled(false);
            } else {
                mBtnUpdateProjectSize.setEnabled(true);
            }
            // Enabling also restores the row, column and radio controls for canvases.
            enableCanvasPosterOption(true);

        } else {
            // Disabling turns off the update button and every size control.
            mBtnUpdateProjectSize.setEnabled(false);
            enableCanvasPosterOption(false);
        }
    }

    private void enableCanvasPosterOption(boolean isEnable) {
        mWidthBox.setEnabled(isEnable);
        mHeightBox.setEnabled(isEnable);

        Project project = Project.getInstance();
        // Only canvases have row, column and radio controls.
        if (project.isCanvas()) {
            mRowCount.setEnabled(isEnable);
            mColumnCount.setEnabled(isEnable);
            if (isEnable) {
                long row = project.getCanvasRowsCount();
                long column = project.getCanvasColumnsCount();
                // Fields are parsed as longs and must hold whole numbers.
                long row_col = Long.parseLong(mRowCount.getText().toString());
                long column_col = Long.parseLong(mColumnCount.getText().toString());
                // The update button is enabled only when the counts differ from the project's.
                if (row == row_col && column == column_col) {
                    mBtnCanvasRowCol.setEnabled(false);
                } else {
                    mBtnCanvasRowCol.setEnabled(true);
                }

                enableRadioButtonsIfConstrainedCanvas(true);

            } else {
                mBtnCanvasRowCol.setEnabled(false);

                enableRadioButtonsIfConstrainedCanvas(false);
            }
        }
    }

    /**
     * Enable or disable the radio buttons of a constrained canvas.
     *
     * @param isEnable true to enable, false to disable
     */
    private void enableRadioButtonsIfConstrainedCanvas(boolean isEnable) {
        // check if aspect ratio is locked and is canvas
        if (Project.getInstance().isConstrainedCanvas()) {
            // Only constrained canvases have radio buttons.
            int count = mRadioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                mRadioGroup.getChildAt(i).setEnabled(isEnable);
            }
        }

    }

    private void enableNextSubmitBtn(boolean isEnable) {
        // Without a view nothing happens; the error flags keep the intended state for the next
        // step handler.
        View bottomDrawer = getView();
        if (bottomDrawer != null) {
            Button nextBtn = (Button) bottomDrawer.findViewById(R.id.nxt_submit_btn);
            nextBtn.setEnabled(isEnable);
        }

    }
}
