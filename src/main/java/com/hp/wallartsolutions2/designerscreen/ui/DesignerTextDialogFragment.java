/*
 * Shows a dialog for creating or editing a text element, loads its colors and fonts from the host
 * DesignerActivity and, when editing, loads the existing element over the network. It then fills
 * the controls and sends the user's choices to TextElementFetcher to render the text. Controls
 * stay disabled until the font thumbnails are ready, and again while a request is running. Every
 * exit reports to observers through the "text_dialog_dismissed" notification: with no data, with
 * an "error_code", or with the resulting Text under "text_bundle_key".
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.ColorPickerAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.TextElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Font;
import com.hp.wallartsolutions2.designerscreen.model.Text;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;

import java.util.ArrayList;

public class DesignerTextDialogFragment extends DialogFragment {

    private static final String TAG = DesignerTextDialogFragment.class.getSimpleName();

    /**
     * Preference key holding the last color picked for the shadow in the "more colors" dialog,
     * kept as an int color.
     */
    private static final String PREF_SELECTED_SHADOWCOLOR = "color_1";

    /**
     * Preference key holding the last custom font color picked in the "more colors" dialog.
     */
    private static final String PREF_SELECTED_FONTCOLOR = "color_2";

    /**
     * Static, so one value is shared by all instances of this class. fetchTextData sets it to the
     * loaded element, and addTextObject fills it and sends it.
     */
    private static Text mText;

    private Button mBtnOk;
    private Button mBtnCancel;
    private ImageButton mFontsSpinner;
    private View mTextProcessingLayout;
    private TextView mEnteredTextView;
    private TextView mTextColor;
    private View mOuterLayoutView;

    private PopupWindow mPopupWindow;

    private View mColorListButton;
    protected RadioGroup mTextPathRadioGroup;
    /**
     * Six hex digits with no leading '#'; the code adds '#' before parsing.
     */
    private String mSelectedColor;
    private static ArrayList<Font> mFontsList;
    private ArrayList<TextColor> mColorList;
    private ArrayAdapter<Font> spinnerArrayAdapter;
    private CheckBox mShadowCheckBox;

    private View mShadowColorList;

    /**
     * Stays null unless a shadow color was loaded or picked, and addTextObject derives the shadow
     * flag from that.
     */
    private String mSelectedShadowColor;
    private Font mSelectedFont;

    private DesignerActivity mDesignerActivity;

    /**
     * Set only when the dialog was opened with a text id, that is, when editing.
     */
    private Integer mTextId;

    private volatile boolean mTextAdded;

    /**
     * Preference key that showMoreColorDialog reads and writes. The click listener points it at
     * the font or shadow key just before opening the color popup, so each target keeps its own
     * last custom color.
     */
    private String PREF_SELECTED_COLOR;

    /**
     * Keeps OK enabled only for text that is not blank after trimming.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mBtnOk.setEnabled(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs after onTextChanged, so this check decides the final state: typing only spaces,
        // such as "  ", leaves OK disabled.
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                mBtnOk.setEnabled(false);
            }
            else {
                mBtnOk.setEnabled(true);
            }
        }
    };

    /**
     * One listener serves the OK, cancel, font and both color buttons, branching on the view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    sendTextDialogDismissNotification(null);
                    dismiss();
                    break;

                case R.id.btn_ok:
                    // Without a network the dialog closes and passes the string resource id as the
                    // error code.
                    if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
                        handleError(R.string.network_error);
                        break;
                    }
                    addTextObject();
                    // Blocks further edits while the render request runs; a success or failure
                    // callback then closes the dialog.
                    disableControls();
                    break;

                case R.id.colorList:
                    PREF_SELECTED_COLOR = PREF_SELECTED_FONTCOLOR;
                    showColorsGridView(view);
                    break;

                case R.id.fontList:
                    showFontsListView();
                    break;

                case R.id.shadowColorList:
                    PREF_SELECTED_COLOR = PREF_SELECTED_SHADOWCOLOR;
                    showColorsGridView(view);
                    break;

            }

        }
    };
    private int mDownloadImageCounter = 0;

    /**
     * A null id leaves the fragment without arguments, which onActivityCreated treats as creating
     * new text.
     */
    public static DesignerTextDialogFragment newInstance(Integer textId) {
        DesignerTextDialogFragment dialogFragment = new DesignerTextDialogFragment();

        if (textId != null) {
            Bundle args = new Bundle();
            args.putInt("text_id_key", textId);
            dialogFragment.setArguments(args);
        }

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_drawer_dialog, container, false);
        // Back presses and outside touches cannot close the dialog, so it closes only through its
        // buttons or a callback.
        setCancelable(false);
        initView(view);
        initListener(view);
        return view;

    }

    private void initListener(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog directly; no dismiss notification is sent on this path.
                dismissDialog(v);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle == null) {
            loadDefaultValues(null);
        }
        else {
            // The key is present whenever arguments exist, because newInstance only adds arguments
            // along with the id.
            int textId = (Integer) bundle.get("text_id_key");
            mTextId = textId;
            fetchTextData(textId);
        }

    }

    /**
     * Fetches the existing element so its font, color, path, shadow and text can prefill the
     * dialog. A failure closes the dialog through handleRequestFailure.
     */
    private void fetchTextData(int textId) {

        if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            handleError(R.string.network_error);
            return;
        }
        new TextElementFetcher(new TextElementFetcher.ITextElementDownloadListner() {

            @Override
            public void OnTextImageProcessingSuccess(Text textElement) {
                mText = textElement;
                loadDefaultValues(textElement);
            }

            @Override
            public void OnTextImageProcessingFailure(VolleyError error) {
                handleRequestFailure(error);

            }
        }).fetchTextElementFromId(textId);

    }

    /**
     * Sends a string resource id under "error_code", so observers receive either a resource id
     * from here or an HTTP status from handleRequestFailure under the same key.
     */
    private void handleError(int error) {
        Bundle data = new Bundle();
        data.putInt("error_code", error);
        sendTextDialogDismissNotification(data);
        dismiss();
    }

    /**
     * With null input it picks the first theme color and the first font, and leaves the text
     * empty. Otherwise it copies the element's values. The color list must load first and must not
     * be empty, since the default color is its first entry.
     */
    private void loadDefaultValues(Text text) {

        int textFontId = -1;
        String textColor = null;
        String textPath = null;
        boolean shadow = false;
        String shadowColor = null;
        final String finalTextString;
        String textString = null;

        loadColorList();
        if (text == null) {
            textColor = mColorList.get(0).getRgb();
        }
        else {
            textFontId = text.getFontId();
            textColor = text.getTextColor();
            textPath = text.getTextPath();
            shadow = text.getShadow();
            shadowColor = text.getShadowColor();
            textString = text.getText();
        }
        // Copied into a final local so the anonymous listener below can capture it.
        finalTextString = textString;
        // The text is set and the controls are enabled only once the font image is ready, which
        // may be after this method returns; the color, path and shadow setup below run right away.
        loadFontsList(textFontId, new IFontDownloadListner() {

            @Override
            public void onFontsDownloadComplete() {
                mFontsSpinner.setImageBitmap(mSelectedFont.getFontImage());
                if (finalTextString != null) {
                    // Setting the text fires the text watcher, so loaded text that is not blank
                    // enables OK.
                    mEnteredTextView.setText(finalTextString);
                }
                enableControls();
            }
        });

        selectDefaultColor(textColor);
        initTextPathData(textPath);
        initShadowData(shadow, shadowColor);

    }

    private void loadColorList() {
        mColorList = mDesignerActivity.getTextColorForCurrentTheme();

    }

    private void selectDefaultColor(String color) {
        mSelectedColor = color;
        mColorListButton.setBackgroundColor(Color.parseColor("#" + color));

    }

    /**
     * Requests a thumbnail for every font in the list. The listener fires only when the number of
     * successes equals the list size, so a single failure goes through handleRequestFailure and
     * closes the dialog instead.
     */
    private void fetchFontImages(final IFontDownloadListner fontImageDownloadListner) {
        // Notifies the listener once every font thumbnail has been loaded
        final int[] counter = {
            0
        };

        for (final Font font : mFontsList) {
            RequestHandler.getInstance().sendGetRequestForImage(font.getThumnailPath(),
                    getResources().getDimensionPixelSize(R.dimen.image_width),
                    getResources().getDimensionPixelSize(R.dimen.image_height),
                    new RequestHandler.ImageRequestCompletedCallback() {

                        @Override
                        public void onSuccess(Bitmap bitmap, String url) {
                            font.setFontImage(bitmap);
                            if (mFontsList.size() == ++counter[0]) {
                                fontImageDownloadListner.onFontsDownloadComplete();
                            }

                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            handleRequestFailure(error);
                        }
                    });
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initView(View view) {

        mTextProcessingLayout = view.findViewById(R.id.text_processing_layout);
        mColorListButton = view.findViewById(R.id.colorList);
        mOuterLayoutView = view.findViewById(R.id.outerLayout);
        mTextColor = (TextView) view.findViewById(R.id.txt_color);
        mTextColor.setTextColor(Color.DKGRAY);
        mShadowColorList = view.findViewById(R.id.shadowColorList);
        mShadowColorList.setEnabled(false);

        mBtnOk = (Button) view.findViewById(R.id.btn_ok);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mFontsSpinner = (ImageButton) view.findViewById(R.id.fontList);
        mEnteredTextView = (TextView) view.findViewById(R.id.entered_text_EditText);
        mTextPathRadioGroup = (RadioGroup) view.findViewById(R.id.text_path_radiogroup);

        // Relies on onAttach having set mDesignerActivity before the view is created.
        mTextColor.setTextAppearance(mDesignerActivity, R.style.textview_style);
        mShadowColorList.setEnabled(true);

        setClickListener(view);
        // Everything starts disabled, including the shadow button enabled just above, until
        // loading finishes.
        disableControls();

    }

    private void dismissDialog(View v) {
        getDialog().dismiss();

    }

    private void setClickListener(View view) {
        mFontsSpinner.setOnClickListener(mClickListener);
        mBtnOk.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);
        view.findViewById(R.id.colorList).setOnClickListener(mClickListener);
        mEnteredTextView.addTextChangedListener(mTextWatcher);
        mShadowColorList.setOnClickListener(mClickListener);

    }

    /**
     * When checked it restores the styled label and enables the shadow color button. When
     * unchecked it greys the label and disables the button.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mTextColor.setTextAppearance(mDesignerActivity, R.style.textview_style);
                mShadowColorList.setEnabled(true);
            }
            else {
                mTextColor.setTextColor(Color.DKGRAY);
                mShadowColorList.setEnabled(false);
            }
        }

    };

    private void setTextPathRadioGroupEnabled(boolean enabled) {
        for (int i = 0; i < mTextPathRadioGroup.getChildCount(); i++) {
            mTextPathRadioGroup.getChildAt(i).setEnabled(enabled);
        }

    }

    /**
     * A missing or empty font list closes the dialog with an unknown error. A font id of 0 or
     * below means no font was chosen, so the first font is used.
     */
    private void loadFontsList(int textFontId, IFontDownloadListner fontImageDownloadListner) {

        mFontsList = mDesignerActivity.getFontsForCurrentTheme();

        if ((mFontsList == null) || mFontsList.isEmpty()) {
            handleError(R.string.unknown_error);
            return;
        }
        if (textFontId <= 0) {
            mSelectedFont = mFontsList.get(0);
        }
        else {
            mSelectedFont = getSelectedFont(textFontId);
        }

        // Only the selected font's image is checked. If it already exists, the code takes the
        // thumbnails as loaded and continues at once without downloading.
        if (mSelectedFont.getFontImage() == null) {
            fetchFontImages(fontImageDownloadListner);
        }
        else {
            fontImageDownloadListner.onFontsDownloadComplete();
        }
        // The adapter wraps the same list object that fetchFontImages fills in, so thumbnails that
        // arrive later appear in it.
        spinnerArrayAdapter = new FontPickerAdapter(getActivity(), R.layout.dropdown_list_view,
                mFontsList);

    }

    /**
     * Falls back to the first font when no id matches. For example, id 7 in a list whose ids are 1
     * and 2 selects font 1.
     */
    private Font getSelectedFont(int textFontId) {
        Font selectedFont = null;
        for (Font font : mFontsList) {
            if (textFontId == font.getId()) {
                selectedFont = font;
                break;
            }
        }
        if (selectedFont == null) {
            selectedFont = mFontsList.get(0);
        }
        return selectedFont;
    }

    private void initShadowData(boolean shadow, String shadowColor) {

        // The shadow color is kept only when the element has shadow turned on. Otherwise
        // mSelectedShadowColor stays null and shadow stays off when sending.
        if ((shadowColor != null) && shadow) {
            mSelectedShadowColor = shadowColor;
            mShadowColorList.setBackgroundColor(Color.parseColor("#" + shadowColor));
        }

    }

    /**
     * Maps path names to radio-group child positions 1 to 3. A null, "line" or unknown path leaves
     * index 0, and the group keeps its layout default.
     */
    private void initTextPathData(String textPath) {
        int selectedIndex = 0;
        if (textPath != null) {
            if (textPath.equals("arc_concave")) {
                selectedIndex = 1;
            }
            else if (textPath.equals("arc_convex")) {
                selectedIndex = 2;
            }
            else if (textPath.equals("arc_circle")) {
                selectedIndex = 3;
            }
        }
        // The null check guards a radio group with fewer children than the index.
        if ((selectedIndex > 0) && (mTextPathRadioGroup.getChildAt(selectedIndex) != null)) {
            ((RadioButton) mTextPathRadioGroup.getChildAt(selectedIndex))
                    .setChecked(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DesignerActivity; any other activity makes this cast throw.
        mDesignerActivity = (DesignerActivity) activity;
    }

    private void disableControls() {
        mEnteredTextView.setEnabled(false);
        mFontsSpinner.setEnabled(false);
        mColorListButton.setEnabled(false);
        mBtnCancel.setEnabled(false);
        mBtnOk.setEnabled(false);
        mColorListButton.setEnabled(false);
        setTextPathRadioGroupEnabled(false);
        mShadowColorList.setEnabled(false);

    }

    /**
     * Also hides the processing overlay. OK is left out on purpose of this method, since only the
     * text watcher enables it.
     */
    private void enableControls() {
        mTextProcessingLayout.setVisibility(View.INVISIBLE);

        mEnteredTextView.setEnabled(true);
        mFontsSpinner.setEnabled(true);
        mColorListButton.setEnabled(true);
        mBtnCancel.setEnabled(true);
        mColorListButton.setEnabled(true);
        setTextPathRadioGroupEnabled(true);
        mShadowColorList.setEnabled(true);
    }

    /**
     * Opens a drop-down under the font button, as wide as the button, listing font thumbnails.
     * Picking one updates the button image and mSelectedFont.
     */
    private void showFontsListView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.font_list, null);
        layout.setBackgroundColor(getResources().getColor(android.R.color.white));
        layout.getLayoutParams();
        mPopupWindow = new PopupWindow(layout, mFontsSpinner.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow needs a background for outside touches to dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(mFontsSpinner, 1, 1);

        ListView listView = (ListView) layout.findViewById(R.id.fontsList);

        listView.setAdapter(spinnerArrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                mFontsSpinner.setImageBitmap(mFontsList.get(pos).getFontImage());
                mSelectedFont = mFontsList.get(pos);
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * The anchor view tells the pick handlers which target to update: the font color or the shadow
     * color button. mPopupWindow is shared with the font popup, so only the most recent popup is
     * tracked.
     */
    private void showColorsGridView(final View view) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.color_picker, null);

        layout.getLayoutParams();
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view, 5, 5);

        GridView gridView = (GridView) layout.findViewById(R.id.colorPickerList);
        TextView more_colors = (TextView) layout.findViewById(R.id.moreColors);

        more_colors.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMoreColorDialog(view);

            }
        });

        gridView.setAdapter(new ColorPickerAdapter(getActivity(), mColorList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Theme colors are stored as hex without '#', matching mSelectedColor and
                // mSelectedShadowColor.
                String selectedColor = mColorList.get(pos).getRgb();
                if (view.getId() == R.id.colorList) {
                    mSelectedColor = selectedColor;
                }
                else if (view.getId() == R.id.shadowColorList) {
                    mSelectedShadowColor = selectedColor;
                }
                view.setBackgroundColor(Color.parseColor("#" + mColorList.get(pos).getRgb()));
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * A stored value of -1 falls back to black as the picker's starting color. The chosen color is
     * saved under the current PREF_SELECTED_COLOR key.
     */
    private void showMoreColorDialog(final View view) {

        int initialValue = PreferenceManager.getInstance(getActivity()).getIntegerPref(
                PREF_SELECTED_COLOR);
        if (initialValue == -1) {
            initialValue = Color.BLACK;
        }
        final ColorPickerDialog colorDialog = new ColorPickerDialog(
                getActivity(),
                initialValue);
        colorDialog.setAlphaSliderVisible(false);
        colorDialog.setTitle(getString(R.string.pick_a_color));
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getInstance(getActivity()).storeIntegerPref(
                                PREF_SELECTED_COLOR, colorDialog.getColor());
                        String hexColor = colorToHexString(colorDialog.getColor());
                        // Strips the '#' to match the stored format: 0xFF336699 becomes "#336699",
                        // then "336699".
                        String selectedColor = hexColor.substring(1);
                        if (view.getId() == R.id.colorList) {
                            mSelectedColor = selectedColor;
                        }
                        else if (view.getId() == R.id.shadowColorList) {
                            mSelectedShadowColor = selectedColor;
                        }

                        view.setBackgroundColor(Color.parseColor(hexColor));
                        // Closes the color grid popup that opened this dialog.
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

    /**
     * Masks off alpha and pads to six uppercase hex digits: 0xFF00FF00 gives "#00FF00".
     */
    private String colorToHexString(int color) {
        String hexColor = "#" + String.format("%06X", (0xFFFFFF & color));
        return hexColor;
    }

    /**
     * Shows only each font's thumbnail. Both the list and drop-down rows use getCustomView, and a
     * ViewHolder caches the ImageView for recycled rows.
     */
    public class FontPickerAdapter extends ArrayAdapter<Font> {

        ArrayList<Font> mFontsList;

        public FontPickerAdapter(Context context, int resource, ArrayList<Font> objects) {
            super(context, resource, objects);
            mFontsList = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.dropdown_list_view, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.fontsImageView = (ImageView) convertView
                        .findViewById(R.id.font_image_view);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The bitmap may be null if that font's thumbnail has not downloaded yet.
            viewHolder.fontsImageView.setImageBitmap(mFontsList.get(position).getFontImage());

            return convertView;
        }

        private class ViewHolder {
            ImageView fontsImageView;
        }
    }

    private interface IFontDownloadListner {
        void onFontsDownloadComplete();
    }

    /**
     * Converts the checked radio button back to the path names that initTextPathData reads. It
     * returns "line" when nothing is checked or the id does not match.
     */
    public String getSelectedPath() {
        String selectedPath = "line";
        int selectedPathViewId = mTextPathRadioGroup.getCheckedRadioButtonId();

        switch (selectedPathViewId) {
            case R.id.btn_line:
                selectedPath = "line";
                break;

            case R.id.btn_arc_concave:
                selectedPath = "arc_concave";
                break;

            case R.id.btn_arc_convex:
                selectedPath = "arc_convex";
                break;

            case R.id.btn_circle:
                selectedPath = "arc_circle";
                break;
        }
        return selectedPath;
    }

    /**
     * Builds the element from the current selections and asks TextElementFetcher to render it.
     * When editing, it reuses the loaded element and restores its id so the existing element is
     * updated.
     */
    private void addTextObject() {
        String text = mEnteredTextView.getText().toString();

        // Shows the processing overlay, which enableControls hides again.
        mTextProcessingLayout.setVisibility(View.VISIBLE);

        if (mText == null) {
            mText = new Text();
        }
        else {
            mText.setId(mTextId);
        }

        mText.setFontId(mSelectedFont.getId());
        mText.setText(text);
        mText.setTextColor(mSelectedColor);
        String selectedPath = getSelectedPath();
        mText.setTextPath(selectedPath);
        // Shadow is sent only when a shadow color was loaded or picked; otherwise the color stays
        // null and shadow is off.
        mText.setShadow(mSelectedShadowColor != null);
        mText.setShadowColor(mSelectedShadowColor);

        new TextElementFetcher(new TextElementFetcher.ITextElementDownloadListner() {

            @Override
            public void OnTextImageProcessingSuccess(Text textElement) {
                onTextProcessingComplete(textElement);

            }

            @Override
            public void OnTextImageProcessingFailure(VolleyError error) {
                handleRequestFailure(error);

            }
        }).generateTextElement(mText);

    }

    /**
     * Reports the HTTP status code, or 0 when the error has no network response. The visibility
     * check and state-loss dismissal are there because this runs from asynchronous callbacks,
     * possibly after the dialog is gone or its state is saved.
     */
    private void handleRequestFailure(VolleyError error) {
        int statusCode = 0;
        if ((error != null) && (error.networkResponse != null)) {
            statusCode = error.networkResponse.statusCode;
        }

        Bundle data = new Bundle();
        data.putInt("error_code", statusCode);
        sendTextDialogDismissNotification(data);
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Passes the rendered element to observers, then closes, even if the activity state is already
     * saved.
     */
    private void onTextProcessingComplete(Text text) {
        Bundle data = new Bundle();
        data.putParcelable("text_bundle_key", text);
        sendTextDialogDismissNotification(data);
        dismissAllowingStateLoss();

    }

    /**
     * All dismiss paths share this notification name, and observers tell cancel, error and success
     * apart by the data: null, "error_code" or "text_bundle_key".
     */
    private void sendTextDialogDismissNotification(Bundle data) {
        NotificationManager.getInstance().notifyObservers("text_dialog_dismissed", data);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        sendTextDialogDismissNotification(null);
        super.onCancel(dialog);
    }

}
