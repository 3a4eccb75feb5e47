package com.hp.wallartsolutions2.designerscreen.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.designerscreen.adapter.ColorPickerAdapter;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.model.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom drawer of the designer screen. It sorts themes into background, pattern and object tabs,
 * and drives the color pickers for pattern search, finishing color and wall color.
 */
public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
		ImageUploadFragmentDialog.OnUserPhotoAddedListener, FotoliaItemsProviderTask.OnFotoliaSearchListener,
		AlertDialogFragment.OnAlertDialogFramentBtnClickListener, ThemeUnlockerDialog.OnThemeAuthenticationComplete,
		PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
		MaterialAdapter.Listener, InstagramDialogFragment.InstagramCallBack, View.OnClickListener {
	protected final static String TAG = DesignerDrawerFragment.class.getSimpleName();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_layout:
			onCheckedChanged(v.getId());
			break;

		case R.id.finishing_color:
			initColorData();
			showColorsGridView(v);
			break;

		case R.id.pat_colorList:
			// showMoreColorDialog reads and stores its initial color under mPrefSelectedColor, so
			// the key has to be set before the grid opens. The finishing_color branch leaves
			// whatever key was set last.
			mPrefSelectedColor = "com.hp.wallartsolutions2.color_pattern_design";
			initColorData();
			showColorsGridView(v);
			break;

		case R.id.wall_color_list:
			mPrefSelectedColor = "com.hp.wallartsolutions2.selected_wall_color";
			// The wall palette is fetched again on every open, so it follows the current theme
			// instead of the fixed palette.
			mWallColorList = mDesignerActivity.getTextColorForCurrentTheme();
			showColorsGridView(v);

			GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_wallcolor));
			break;
		}
	}

	private static GridView mBottomDrawerGridView;
	private ArrayList<TextColor> mColorList;
	private ArrayList<TextColor> mWallColorList;

	private PopupWindow mPopupWindow;
	private View mOuterLayoutView;

	private View mWallColorListButton;
	private View mCancelWallColorBtn;
	private String mWallColor;
	private ImageView mImgclearColor;

	private View mColorSearchContainer;

	private DesignerDrawerAdapter.DesignerDrawerType mDesignerDrawerType;
	private DesignerDrawerAdapter.DesignerDrawerType mContentDesignType = DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND;

	private View mTextSearchContainer;
	private EditText mSearchText;

	private String mSelectedColor;
	private String mPrefSelectedColor;

	private int mPatternSearchOffset = 0;

	private List<Theme> mBackgroundThemesList = new ArrayList<Theme>();
	private List<Theme> mPatternThemesList = new ArrayList<Theme>();
	private List<Theme> mObjectThemesList = new ArrayList<Theme>();
	private DesignerDrawerAdapter mDesignerDrawerAdapter;
	private DesignerActivity mDesignerActivity;
	private boolean isPaginationNeededWhileScrolling;
	private Theme mParentTheme;

	/**
	 * True only while a pattern-design search is being paged; a new color search clears the flag.
	 */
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
		// The fixed palette is built once and reused. An empty list is rebuilt the same way as a
		// null one.
		if (mColorList == null || mColorList.size() <= 0) {
			loadColors();
		}
	}

	private void loadColors() {
		String[] colors = getColorList();
		mColorList = new ArrayList<TextColor>();
		// This reads exactly the 20 entries of getColorList. Changing the array length without
		// changing this count throws ArrayIndexOutOfBoundsException or silently drops colors.
		int size = 20;
		for (int i = 0; i < size; i++) {
			TextColor color = new TextColor();
			color.setId(i);
			color.setRgb(colors[i]);
			mColorList.add(color);
		}
	}

	private String[] getColorList() {
		// Bare six-digit hex without "#". Callers add the "#" before Color.parseColor.
		return new String[] { "000000", "000080", "1e1ee6", "008000", "008080", "0080ff", "1ee11e", "00f580",
				"00ffff",

				"800000", "800080", "800ff5", "808000", "808080", "8080ff", "80ff00", "80ff80", "80ffff",
				"ff0000", "ff0078" };
	}

	private void showColorsGridView(final View view) {
		// The popup is shown first, 5 px right of and below the anchor. Its content is then
		// rewired for whichever button opened it, because one popup serves all three pickers.
		mPopupWindow.showAsDropDown(view, 5, 5);
		View contentView = mPopupWindow.getContentView();
		GridView gridView = (GridView) contentView.findViewById(R.id.colorPickerList);
		TextView more_colors = (TextView) contentView.findViewById(R.id.moreColors);
		TextView clear_color = (TextView) contentView.findViewById(R.id.clearColor);

		// Only the pattern color picker offers Clear. The other two branches hide it.
		int clearBtnVisibility = View.VISIBLE;
		ColorPickerAdapter colorPickerAdapter = null;
		AdapterView.OnItemClickListener itemClickListener = null;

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
					mSelectedColor = mColorList.get(pos).getRgb();

					int color = Color.parseColor("#" + mColorList.get(pos).getRgb());
					mImgclearColor.setImageResource(color);

					mImgclearColor.setBackgroundColor(Color.parseColor("#" + mColorList.get(pos).getRgb()));
					mPopupWindow.dismiss();

					// Resetting the offset and pagination flag makes the new color search start
					// from its first page, not append to the previous results.
					mPatternSearchOffset = 0;
					isPaginationNeededWhileScrolling = false;
					checkNetworkAndSearchForBackgroundPatterns(-1, mSearchText.getText().toString(), mSelectedColor);
				}
			};
			break;
		case R.id.finishing_color:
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

		clear_color.setVisibility(clearBtnVisibility);

		more_colors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The anchor id tells the dialog which field the custom color belongs to.
				showMoreColorDialog(view.getId());
			}
		});

		gridView.setAdapter(colorPickerAdapter);

		gridView.setOnItemClickListener(itemClickListener);
	}

	private void clearPatternSearchList() {
		// Unlike clearPatternSearch, this also empties the full searched-pattern list. It leaves
		// the search text and the tab unchanged.
		mImgclearColor.setImageResource(R.drawable.clear_color_image);
		mSelectedColor = null;
		PatternsDataContainer.getInstance().clearSearchedPatternList();
		PatternsDataContainer.getInstance().clearAllSearchedPatternList();
	}

	private void clearPatternSearch() {
		mImgclearColor.setImageResource(R.drawable.clear_color_image);
		mSelectedColor = null;
		mSearchText.setText("");

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		if (PatternsDataContainer.getInstance().getSearchedPatterns().size() > 0) {
			PatternsDataContainer.getInstance().clearSearchedPatternList();
		}

		// The tab is reloaded only while the background drawer is active, so the cleared search
		// shows the unfiltered themes.
		if (mDesignerDrawerType == DesignerDrawerAdapter.DesignerDrawerType.BACKGROUND) {
			onCheckedChanged(R.id.btn_background);
		}
	}

	private void showMoreColorDialog(final int viewId) {
		int initialValue = PreferenceManager.getInstance(getActivity()).getIntegerPref(mPrefSelectedColor);

		// An unset preference comes back as -1. It is replaced with opaque black so the picker
		// opens on a real color.
		if (initialValue == -1) { // Workaround to initialize with black
			initialValue = 0xFF000000;
		}

		final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), initialValue);
		// Alpha is hidden because colorToHexString drops it anyway.
		colorDialog.setAlphaSliderVisible(false);

		colorDialog.setTitle(getString(R.string.pick_a_color));

		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getInstance(getActivity()).storeIntegerPref(mPrefSelectedColor,
								colorDialog.getColor());
						String hexColor = colorToHexString(colorDialog.getColor());

						// Strips the "#" to match the bare-hex format of the palette. For example,
						// "#1E90FF" becomes "1E90FF".
						String selectedColor = hexColor.substring(1);

						switch (viewId) {
						case R.id.colorList:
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
						// The popup is closed whichever target got the color.
						mPopupWindow.dismiss();
					}
				});

		// Cancel keeps the stored preference and every current color unchanged.
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		colorDialog.show();

	}

	private void updateWallColor(String selectedColor) {
		// Picking the current color does nothing: no notification, no dirty flag, Cancel stays
		// disabled. mWallColor must already be set by initWallColorData, otherwise equals throws
		// NullPointerException.
		if (!mWallColor.equals(selectedColor)) {
			setWallColor(selectedColor);
			mCancelWallColorBtn.setEnabled(true);
		}
	}

	/**
	 * The field is updated before observers are notified, so listeners that read back the state
	 * see the new color. The project is then marked dirty so the change counts as unsaved.
	 */
	private void setWallColor(String selectedColor) {
		mWallColor = selectedColor;
		mWallColorListButton.setBackgroundColor(Color.parseColor("#" + mWallColor));

		Bundle bundle = new Bundle();
		bundle.putString("com.hp.wallartsolutions2.wall_color", mWallColor);
		NotificationManager.getInstance().notifyObservers("wall_color_changed", bundle);

		Project.getInstance().setDirty(true);
	}

	private String colorToHexString(int color) {
		// The mask drops alpha and %06X zero-pads to six digits. 0xFF1E90FF gives "#1E90FF" and
		// 0xFF0000FF gives "#0000FF".
		return String.format("#%06X", 0xFFFFFF & color);
	}

	private void inflateColorPicker(LayoutInflater inflater) {
		// mOuterLayoutView is assigned in setupPatternDesign, so that has to run before this.
		View layout = inflater.inflate(R.layout.color_picker, (ViewGroup) mOuterLayoutView);
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background is what lets a focusable PopupWindow close on an outside touch
		// together with setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setOutsideTouchable(true);
	}

	private void initDesignerDrawerAdapter() {
		mDesignerDrawerAdapter = new DesignerDrawerAdapter(getActivity());
		mBottomDrawerGridView.setAdapter(mDesignerDrawerAdapter);
	}

	/**
	 * The three lists are cleared first, so repeated calls replace the tabs instead of
	 * accumulating themes.
	 */
	public void setThemeList(List<Theme> themesList) {
		clearList();
		updateMaterialListAdapter();

		List<Theme> filteredList = filterThemeFromSettings(themesList);
		partitionThemeList(filteredList);

		// Cutout projects hide the background/pattern tab and show objects
		if (Project.getInstance().isCutout()) {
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

	/**
	 * Regular themes keep their input order. Each accepted special-source theme is inserted at
	 * index 0, so these come first and in reverse order. For example, [A, X, B, Y] with X and Y
	 * special gives [Y, X, A, B]. Special themes whose Store or account checks fail are dropped.
	 */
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
			if (!theme.isDropBoxTheme() && !theme.isFotoliaTheme() && !theme.isPatternDesigneTheme()
					&& !theme.isInstagramTheme()) {
				filteredList.add(theme);
			} else if (theme.isFotoliaTheme() && isSupportFotolia && allowFotoliaDesign) {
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

	/**
	 * The parent is recorded before recursing, so matches found in nested sub-themes are filed
	 * under their top-level theme rather than the sub-theme itself.
	 */
	private void partitionThemeList(List<Theme> themesList) {

		for (Theme theme : themesList) {

			setParentTheme(theme);

			if (theme.containsSubThemes()) {

				checkForSubTheme(theme);
			}
			// A theme with nothing to show in any tab is skipped, though its sub-themes were
			// already scanned above.
			if (theme.isInstagramTheme() || theme.containScenes() || theme.getElements().size() > 0
					|| theme.isPatternDesigneTheme() || theme.isFotoliaTheme() || theme.isDropBoxTheme()) {

				partionBckPatternObj(theme);
			}
		}

	}

	/**
	 * Recursion depth equals the nesting depth of sub-themes. Only sub-themes that have scenes are
	 * partitioned.
	 */
	private void checkForSubTheme(Theme theme) {

		List<Theme> themeList = theme.getThemes();

		for (int i = 0; i < themeList.size(); i++) {

			Theme subTheme = themeList.get(i);
			if (subTheme.containScenes()) {

				partionBckPatternObj(subTheme);
			}

			if (subTheme.containsSubThemes()) {
				checkForSubTheme(subTheme);
			}
		}

	}

	/**
	 * One theme can land in several tabs. The contains checks keep each list free of duplicates
	 * across sub-themes of the same parent.
	 */
	private void partionBckPatternObj(Theme theme) {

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

				// Tiled scenes make the parent a pattern theme; any other scene makes it a
				// background theme.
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
		if (theme.isPatternDesigneTheme()) {

			// Pattern-design themes are listed themselves, not their parent.
			if (!mPatternThemesList.contains(theme)) {
				mPatternThemesList.add(theme);
			}

		}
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

		// The host activity must be a DesignerActivity, otherwise this cast throws
		// ClassCastException.
		mDesignerActivity = (DesignerActivity) context;
	}

	/**
	 * The wall color is bare hex; "#" is prefixed for parsing.
	 */
	public void initWallColorData(String color) {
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

		// Wallpaper projects never change mode. Requesting the current mode skips the redraw
		// notification.
		if (!Project.getInstance().isWallpaper() && Project.getInstance().is2DMode() != is2DMode) {
			Project.getInstance().setIs2DMode(is2DMode);
			notifyInvalidateDesignerView();
		}
	}

	private void setFotoliaSearchContainerVisibility(boolean visible) {
		// Search by color is always hidden here, even when text search is shown.
		mColorSearchContainer.setVisibility(View.GONE);
		if (visible) {

			View drawerView = getView();
			if (drawerView != null) {
				drawerView.findViewById(R.id.pattern_search_lyt).setVisibility(View.VISIBLE);
			}

			mTextSearchContainer.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the text search area's space so the layout does not shift, while the
			// color row uses GONE.
			mTextSearchContainer.setVisibility(View.INVISIBLE);
		}
	}

	private void setPatternDesignSearchContainerVisibility(boolean visible) {
		if (visible) {
			View drawerView = getView();
			if (drawerView != null) {
				drawerView.findViewById(R.id.pattern_search_lyt).setVisibility(View.VISIBLE);
			}

			// The saved search text is restored before the container becomes visible.
			setSearchTextTo(getPatternSearchText());
			mTextSearchContainer.setVisibility(View.VISIBLE);
			mColorSearchContainer.setVisibility(View.VISIBLE);
		} else {
			mTextSearchContainer.setVisibility(View.INVISIBLE);
			mColorSearchContainer.setVisibility(View.GONE);
		}
	}
}
