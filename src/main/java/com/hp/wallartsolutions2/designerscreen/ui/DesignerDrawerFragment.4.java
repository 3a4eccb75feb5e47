package com.hp.wallartsolutions2.designerscreen.ui;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.CanvasSize;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;

import java.util.ArrayList;

public class DesignerDrawerFragment extends Fragment implements
		NotificationManager.Observer, ImageUploadFragmentDialog.OnUserPhotoAddedListener,
	    FotoliaItemsProviderTask.OnFotoliaSearchListener,
	    AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
	    ThemeUnlockerDialog.OnThemeAuthenticationComplete,
		PatternsDataFetcher.OnPatternDesignSearchListener,
		DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
		MaterialAdapter.Listener, InstagramDialogFragment.InstagramCallBack,
		View.OnClickListener {

	/** Search view used in panels containing search fields. */
	private EditText mSearchText;

	private String mFotoliaBackgroundSearchString = null;
	private String mFotoliaObjectsSearchString = null;

	private String mPatternContentSourceSearchString = null;	// Search text of the patterns pane
	private String mPatternBackgroundSearchString = null;		// Search text of the pattern background pane

	/** Color selected by the user, used as the color filter for pattern searches. */
	private String mSelectedColor;

	/** The parent layout to hold search controls for text-based search. */
	private View mTextSearchContainer;
	/** The parent layout to hold search controls for color-based search. */
	private View mColorSearchContainer;

	/** Search offsets used for pagination. */
	private int mPatternSearchOffset = 0;
	private int mFotoliaSceneSearchOffset = 0;
	private int mFotoliaObjectsSearchOffset = 0;
	private boolean isPaginationNeededWhileScrolling;

	private DesignerActivity mDesignerActivity;
	private EditText mWidthBox;
	private EditText mHeightBox;

	/** Project size update button */
	private Button mBtnUpdateProjectSize;

	/** Canvas rows and columns update button */
	private Button mBtnCanvasRowCol;
	private EditText mRowCount;
	private EditText mColumnCount;
	private Button mBtnUpdateCanvasSize;

	private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
	private boolean mIsDisableNextProjectErrorCase = false;

	/**
	 * Creates and populates view members for Fotolia search controls UI.
	 *
	 * @param frag
	 * 		the primary view inflated for Designer drawer pane.
	 */
	private void setUpFotoliaUI(View frag) {
		mTextSearchContainer = frag.findViewById(R.id.pat_text_search_controls_container);
		mColorSearchContainer = frag.findViewById(R.id.pat_color_search_controls_container);
		mSearchText = (EditText) frag.findViewById(R.id.pat_text_search_box);
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				/** Handle the search action of the keyboard */
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The old results are cleared and the keyboard hidden before the new search
					// starts.
					clearFotoliaSeachList();
					hideKeyBoard();
					handleEnterKeypadClick();
					handled = true;
				}
				// Only the search action is consumed; other editor actions fall through to the
				// default handling.
				return handled;
			}
		});
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This uses the search box's window token, so it needs the view to be attached to a
		// window.
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}

	private void handleEnterKeypadClick() {
		// A new search is not a continuation, so scroll pagination is turned off and the pane's
		// offset is reset to 0 below.
		isPaginationNeededWhileScrolling = false;
		Theme selectedTheme = mDesignerActivity.getCurrentTheme();
		// The search text is stored before searching, so the pane keeps the text the results came
		// from.
		updateSearchString();
		// mDesignerDrawerType must be non-null here; unlike updateSearchString, this method does
		// not check it. A PATTERNS pane on a theme that is not a pattern design theme starts no
		// search.
		if(mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.PATTERNS) && selectedTheme.isPatternDesigneTheme()) {
			// Search for pattern content source
			mPatternSearchOffset = 0;
			checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(), mSelectedColor);
		} else if(mDesignerDrawerType.equals(DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND)) {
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
			startSearchingForFotoliaItems(mSearchText.getText().toString(), "UserPhotoElement", mFotoliaObjectsSearchOffset);
		}
	}

	/** Stores the search text for the current pane and theme type */
	private void updateSearchString() {
		String searchString = mSearchText.getText().toString();
		if (mDesignerDrawerType != null) {
			boolean isPatternDesignTheme = mDesignerActivity.getCurrentTheme().isPatternDesigneTheme();
			// Branch order matters: a BACKGROUND pane on a pattern design theme must be caught
			// before the general BACKGROUND case, which stores the Fotolia text. PATTERNS on other
			// themes stores nothing.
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
		// Row and column edits share one watcher, and width and height edits share another.
		mRowCount.addTextChangedListener(mCanvasSizeTextWatcher);
		mColumnCount.addTextChangedListener(mCanvasSizeTextWatcher);
		mWidthBox.addTextChangedListener(mProjectSizeTextWatcher);
		mHeightBox.addTextChangedListener(mProjectSizeTextWatcher);

		// Listener for the project size update button
		mBtnUpdateProjectSize.setOnClickListener(new View.OnClickListener() {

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
				updateCanvasSize(bottomDrawerView);
			}
		});

		// Listener for the canvas rows and columns update button
		mBtnCanvasRowCol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row and column change is applied first, so the tile size read next and used
				// for the radio button reflects the new counts.
				canvasRowColumnCountChange(bottomDrawerView);
				Project currentProject = Project.getInstance();
				Float width = currentProject.getCanvasTileWidth();
				Float height = currentProject.getCanvasTileHeight();
				checkedRadioButton(width, height);
			}
		});

	}

	public void showWallResizeDialog(){
		WallResizerDialogFragment wallDialog = new WallResizerDialogFragment();
		wallDialog.show(getActivity().getSupportFragmentManager(),
				"dialog_fragment_tag");
	}

	/** Applies the selected constrained canvas tile size, multiplied by the row and column counts, to the project */
	public void updateCanvasSize(final View bottomDrawerView) {
		int id = getCanvasRadioButtonIndex();
		int size = Store.getInstance().getCanvasArrayList().size();
		ArrayList<CanvasSize> canvasList = DesignerDrawerFragment.getConvertedConstrainedCanvasSizes(size, getActivity());
		Project proj = Project.getInstance();
		// The list index comes from the checked radio button and must be within the list. The
		// project size is the tile size times the column or row count; for example, a 12 wide tile
		// in 3 columns gives 36.
		float width = canvasList.get(id).getmProjWidth()*proj.getCanvasColumnsCount(); 
		float height = canvasList.get(id).getmProjHeight()*proj.getCanvasRowsCount();
		posterSizeValuesChange(width, height, bottomDrawerView);
		Project currentProject = Project.getInstance();
		// This runs after the size update whether or not posterSizeValuesChange accepted the new
		// size, because that method reports no result.
		currentProject.setConstrainedCanvasDimen();
	}

	private View mWallColorListButton;
	private View mCancelWallColorBtn;

	/**
	 * Sets up Wall Color change pane UI. Wall color buttons setup here.
	 *
	 * @param frag
	 * 		the primary view inflated for Designer drawer pane.
	 */
	private void setupWallColorContainerView(final View frag) {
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
		boolean validProject;
		Project currentProject = Project.getInstance();
		float capWidthInches;
		float capHeightInches;
		String sqUnitString;
		String linUnitString;

		// Metric input is converted to inches first, so every limit below is compared in inches.
		// Only the unit strings used in the messages differ between the two systems.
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
		validProject = currentProject.isValidProjectWidthAndHeight(
				capWidthInches, capHeightInches);

		// Largest placing width and height of a cutout project
		float maxSnapLongEdge = 0.0f;
		float maxSnapShortEdge = 0.0f;
		if (currentProject.isCutout()) {
			for (int i = 0; i < currentProject.getPlacingsCount(); i++) {
				Placing projectDecalPlacing = currentProject.getPlacings()
						.get(i);
				maxSnapLongEdge = (maxSnapLongEdge < projectDecalPlacing
						.getWidth() ? projectDecalPlacing.getWidth()
								: maxSnapLongEdge);
				maxSnapShortEdge = (maxSnapShortEdge < projectDecalPlacing
						.getHeight() ? projectDecalPlacing.getHeight()
								: maxSnapShortEdge);
			}
		}
		String alertError = null;

		// The checks in the else branch form a chain where the first matching condition picks the
		// single message shown. Reordering them changes which error the user sees when several
		// limits are broken at once.
		if (validProject) {
			// Project dimensions are valid and can be accepted
			currentProject.updateProjectDimen(capWidthInches, capHeightInches);
			currentProject.applyScaleToSceneAndElement();

			// Refresh views with the new project dimensions
			mDesignerActivity.updateViews();


			TextView sqInchesText = (TextView) bottomDrawerView.findViewById(R.id.project_size_inches_to_sqft_text);
			// An accepted size resets the area text colour to white.
			sqInchesText.setTextColor(getResources().getColor(R.color.white));
			mBtnUpdateProjectSize.setEnabled(false);
			bottomDrawerView.findViewById(R.id.canvas_size_error).setVisibility(View.GONE);
			mBtnUpdateCanvasSize.setEnabled(false);
			mDesignerActivity.updateCanvasAreaText();
			// An accepted size clears the error state that an earlier rejection left behind.
			mIsDisableNextProjectErrorCase = false;
			enableNextSubmitBtn(true);
		} else {
			// The name aside, this holds 999 square feet, and it is multiplied by 144 wherever it
			// is compared with square inches. The height limit of 1176 inches equals 98 feet.
			float maximumSqaureInches = 999.0F;
			float maximumHeight = 1176;

			// These defaults are in inches and are replaced only in metric mode, so the messages
			// match the user's unit system.
			String wallpaperMinimumProjectuctWidth=String.format("%d\"", 24);
			String wallpaperMinimumProjectuctHeight=String.format("%d\"", 50);
			String wallPaperMaximumHeight = String.format("%d",
					(int) maximumHeight);
			String wallPaperMaximumSize = String.format("%d",
					(int) maximumSqaureInches);
			String posterMaximumDimension=String.format("%d", 125);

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
								.convertSqaureFootToMeterSqaure(maximumSqaureInches));
			}

			// Wallpaper and cutout projects take the else branch. Any other type that is neither
			// poster nor canvas gets no message, though the next/submit button is still disabled.
			if (!currentProject.isWallpaper() && !currentProject.isCutout()) {
				if ((currentProject.isPoster() == true)|| (currentProject.isCanvas() == true)) {
					// A constrained canvas is checked only against the wall bounds. If neither
					// bound is exceeded, no message is set, but the next/submit button is still
					// disabled below.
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
						// Re-enabled here so the user can pick another constrained size after a
						// rejection.
						mBtnUpdateCanvasSize.setEnabled(true);
						}
					else{
						// Custom canvas
						String posterMaximumSize=String.format("%d", (int) maximumSqaureInches);
						String posterMaximumProductDimension=String.format("%d in", 125);
						String posterMinimumProductWidth=String.format("%d in", 5);
						String posterMinimumProductHeight=String.format("%d in", 5);
						String posterMaximumHeight=String.format("%d", (int) maximumHeight);
						String posterMaximumWidth=getString(R.string.poster_maximum_width_in_inches);
						String minimumCanvasWidth=String.format("%.2f\"", currentProject.getMinimumProjectWidthForCanvas());
						String minimumCanvasHeight=String.format("%.2f\"", currentProject.getMinimumProjectHeightForCanvas());
						String tileMaximumDimension=String.format("%d in", 125);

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

							posterMaximumSize=MathUtility.getFormattedFloat(MathUtility.convertSqaureFootToMeterSqaure(maximumSqaureInches));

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

						// The limit is 999 square feet, and 999 × 144 = 143856 square inches. For
						// example, 400 × 360 = 144000 is rejected even though each side is within
						// its own limit.
						if (capWidthInches * capHeightInches > maximumSqaureInches * 144) {// 999sqf  = 143856sqin
							alertError = getString(R.string.maximum_size, posterMaximumSize, sqUnitString);
							invalidProjectSizeErrorText(bottomDrawerView, alertError);
						} else if (currentProject.isPoster() == true && (capHeightInches > 125 && capHeightInches > 125)) {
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

					if (capWidthInches * capHeightInches > maximumSqaureInches * 144) {// 999sqf 143856sqin
						alertError = getString(R.string.maximum_size, wallPaperMaximumSize, sqUnitString);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}

					else if (capHeightInches > maximumHeight) {
						alertError = getString(R.string.maximum_height, wallPaperMaximumHeight, linUnitString);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}

					else if (capWidthInches < 24 && capHeightInches < 50) {
						alertError = getString(R.string.minimum_dimensions, wallpaperMinimumProjectuctWidth, wallpaperMinimumProjectuctHeight);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (capHeightInches < 50) {
						alertError = getString(R.string.minimum_height, wallpaperMinimumProjectuctHeight);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (capWidthInches < 24) {
						alertError = getString(R.string.minimum_width, wallpaperMinimumProjectuctWidth);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (currentProject.isCutout()&& (capWidthInches < maxSnapLongEdge)) {
						alertError = getString(R.string.wall_size_is_less_than_wall_decor_error_text);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					} else if (currentProject.isCutout()&& (capHeightInches < maxSnapShortEdge)) {
						alertError = getString(R.string.wall_size_is_less_than_wall_decor_error_text);
						invalidProjectSizeErrorText(bottomDrawerView, alertError);
					}
			} // end of wallpaper and cutout validations


			// This flag is set on every rejection and cleared on every accepted size, so it always
			// reflects the last attempt.
			mIsDisableNextProjectErrorCase = true;
			enableNextSubmitBtn(false);
		}

		// Disable update button for project size
		mBtnUpdateProjectSize.setEnabled(false);
	}
}
