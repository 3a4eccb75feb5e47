/*
 * Shows a modal dialog for editing a placed item's width, height and its distance from one
 * vertical and one horizontal wall edge. The arguments bundle supplies the starting size,
 * distances and model dimensions. The values are formatted for the project's unit system and
 * written into four fields, with saved preferences deciding which edges are shown. Text watchers
 * keep Update enabled only for usable input and, except for wall layouts, keep width and height at
 * the original aspect ratio. Update validates the input, converts bottom or right distances into
 * top and left offsets, and posts the result as a "size_change" notification; Cancel posts null.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;

import java.util.ArrayList;

/**
 * All state lives in fields of the fragment and the arguments bundle, so it must be built with
 * newInstance rather than only through its constructor.
 */
public class ActionMenuSetSizeDialogFragment extends DialogFragment {

    private PreferenceManager mPref;
    private EditText mHeightView;
    private EditText mWidthView;
    private EditText mHorizontalValue;
    private EditText mVerticalValue;
    private Button mBtnCancel;
    private Button mBtnUpdate;
    private Button mVerticalDistanceSpinner;
    private Button mHorizontalDistanceSpinner;
    private View mHorizontalDistanceSpinnerContainer;
    private View mVerticalDistanceSpinnerContainer;
    private TextView mErrorText;
    private ArrayList<String> mDataList;
    private PopupWindow mPopupWindow;
    /**
     * Keys passed to showPopUp to pick which pair of options to list; only topBottom is tested, so
     * any other value lists Left and Right.
     */
    private final String topBottom = "topBottom";
    private final String leftRight = "leftRight";
    private final String TOP_VALUE = "Top";
    private final String LEFT_VALUE = "Left";
    private final String BOTTOM_VALUE = "Bottom";
    private final String RIGHT_VALUE = "Right";
    /**
     * Current reference edges: mHorizontalSelectedType goes with mHorizontalValue (Top or Bottom),
     * and mVerticalSelectedType goes with mVerticalValue (Left or Right). setData always
     * overwrites both defaults.
     */
    private String mHorizontalSelectedType = TOP_VALUE;
    private String mVerticalSelectedType = LEFT_VALUE;
    /**
     * Each flag stays false until its watcher has seen one change. The first afterTextChanged,
     * fired when setData fills the field, only sets the flag. The aspect-ratio updaters reset the
     * other field's flag before writing to it, so their own write does not start a recalculation
     * in return.
     */
    private boolean mWidthValueChanged = false;
    private boolean mHeightValueChanged = false;
    /**
     * Formatted distances from the arguments, kept so that picking an edge in the popup restores
     * that edge's original value rather than converting what was typed.
     */
    private String mEzHorizontalTopValue;
    private String mEzHorizontalBottomValue;
    private String mEzVerticalLeftValue;
    private String mEzVerticalRightValue;
    private Context mContext;
    /**
     * Read in onCreate and used without a null check in setData, the validators and the
     * aspect-ratio updaters, so newInstance is expected to receive a bundle.
     */
    private Bundle mBundleData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundleData = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.set_size_layout, container,
                false);
        // Listeners are attached here, before setData fills the fields, so that initial setText
        // calls reach the watchers and set their flags.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = this.getView();
        if (view != null) {
            // setData reads preferences, so mPref has to exist before it runs; this runs after
            // onCreateView, when getView() is available.
            mPref = PreferenceManager.getInstance(getActivity());
            setData(view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // set remove
        // header

        // Setting translucent background.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);// disables cancel by the back key
        // Together with setCancelable(false), this leaves the Cancel and Update buttons as the
        // only ways to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * The bundle is read for the ezWidth, ezHeight, four edge distances, model width and height,
     * placeable_type and fixedToGround keys.
     */
    public static ActionMenuSetSizeDialogFragment newInstance(Bundle bundleData) {
        final ActionMenuSetSizeDialogFragment dialogFragment = new ActionMenuSetSizeDialogFragment();
        dialogFragment.setArguments(bundleData);
        return dialogFragment;
    }

    private void initView(View view) {
        mWidthView = (EditText) view.findViewById(R.id.setWidth);
        mHeightView = (EditText) view.findViewById(R.id.setHeight);
        mHorizontalValue = (EditText) view.findViewById(R.id.setTopBottomValue);
        mVerticalValue = (EditText) view.findViewById(R.id.setLeftRightValue);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnUpdate = (Button) view.findViewById(R.id.btn_update);

        // The button found under topBottomSpinner is stored as mVerticalDistanceSpinner and shows
        // Top or Bottom. The one under leftRightSpinner is mHorizontalDistanceSpinner and shows
        // Left or Right. Clicks are taken by the two containers, not the buttons.
        mVerticalDistanceSpinner = (Button) view
                .findViewById(R.id.topBottomSpinner);
        mHorizontalDistanceSpinner = (Button) view
                .findViewById(R.id.leftRightSpinner);

        mHorizontalDistanceSpinnerContainer = view
                .findViewById(R.id.topBottomSpinner_container);

        mVerticalDistanceSpinnerContainer = view
                .findViewById(R.id.leftRightSpinner_container);

        mErrorText = (TextView) view.findViewById(R.id.error_text);

        setListener(view);
    }

    private void setListener(View view) {
        mWidthView.addTextChangedListener(mWidthTextWatcher);
        mHeightView.addTextChangedListener(mHeightTextWatcher);
        // Both distance fields share one watcher, because it checks the two of them together.
        mHorizontalValue.addTextChangedListener(mDistanceTextWatcher);
        mVerticalValue.addTextChangedListener(mDistanceTextWatcher);

        mBtnCancel.setOnClickListener(mClickListener);
        mBtnUpdate.setOnClickListener(mClickListener);
        mHorizontalDistanceSpinnerContainer.setOnClickListener(mClickListener);
        mVerticalDistanceSpinnerContainer.setOnClickListener(mClickListener);
    }

    private void setData(View view) {
        // Only the unit labels change here; the numbers below are converted separately by
        // getValueBasedOnUnitSystem.
        setUnit(view);

        // A formatted "-0.00" is replaced with the text of its absolute value: Float.parseFloat
        // gives -0.0, Math.abs gives 0.0, and the field shows "0.0" instead of a negative zero.
        mEzHorizontalTopValue = getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezHorizontalTop"));
        if(TextUtils.equals(mEzHorizontalTopValue,"-0.00")){
            mEzHorizontalTopValue =  String.valueOf(Math.abs(Float.parseFloat(mEzHorizontalTopValue)));
        }

        mEzHorizontalBottomValue = getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezHorizontalBottom"));
        if(TextUtils.equals(mEzHorizontalBottomValue,"-0.00")){
            mEzHorizontalBottomValue =  String.valueOf(Math.abs(Float.parseFloat(mEzHorizontalBottomValue)));
        }

        mEzVerticalLeftValue = getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezVerticalLeft"));
        if(TextUtils.equals(mEzVerticalLeftValue,"-0.00")){
            mEzVerticalLeftValue =  String.valueOf(Math.abs(Float.parseFloat(mEzVerticalLeftValue)));
        }

        mEzVerticalRightValue = getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezVertcalRight"));
        if(TextUtils.equals(mEzVerticalRightValue,"-0.00")){
            mEzVerticalRightValue =  String.valueOf(Math.abs(Float.parseFloat(mEzVerticalRightValue)));
        }

        // Restores the last edge saved by Update. An empty preference falls back to Top. Any
        // stored text other than the current Top string, including a value saved under another
        // locale, selects Bottom.
        if (mPref.getStringPref("com.hp.wallartsolutions2.distanceFromTypeTB").equals("")){
            mVerticalDistanceSpinner.setText(R.string.top);
            mHorizontalSelectedType = "Top";
            mHorizontalValue.setText(mEzHorizontalTopValue);
        } else {
            // This text is replaced by the resource string in both branches below; only the branch
            // choice depends on the stored value.
            mVerticalDistanceSpinner.setText(mPref
                    .getStringPref("com.hp.wallartsolutions2.distanceFromTypeTB"));
            if (mPref.getStringPref("com.hp.wallartsolutions2.distanceFromTypeTB").equals(getString(R.string.top))) {
                mHorizontalSelectedType = "Top";
                mVerticalDistanceSpinner.setText(R.string.top);
                mHorizontalValue.setText(mEzHorizontalTopValue);
            }
            else  {
                mHorizontalSelectedType = "Bottom";
                mVerticalDistanceSpinner.setText(R.string.bottom);
                mHorizontalValue.setText(mEzHorizontalBottomValue);
            }
        }

        // Same restore logic for the left and right edge, defaulting to Left.
        if (mPref.getStringPref("com.hp.wallartsolutions2.distanceFromTypeLR").equals("")){
            mVerticalSelectedType = "Left";
            mHorizontalDistanceSpinner.setText(R.string.left);
            mVerticalValue.setText(mEzVerticalLeftValue);
        } else {
            mHorizontalDistanceSpinner.setText(mPref
                    .getStringPref("com.hp.wallartsolutions2.distanceFromTypeLR"));
            if (mPref.getStringPref("com.hp.wallartsolutions2.distanceFromTypeLR").equals(getString(R.string.left))) {
                mVerticalSelectedType = "Left";
                mHorizontalDistanceSpinner.setText(R.string.left);
                mVerticalValue.setText(mEzVerticalLeftValue);
            }
            else  {
                mVerticalSelectedType = "Right";
                mHorizontalDistanceSpinner.setText(R.string.right);
                mVerticalValue.setText(mEzVerticalRightValue);
            }
        }

        // Runs after the preference branch, so an item fixed to the ground is always measured from
        // the bottom, and that field and its selector are disabled.
        if(mBundleData.getBoolean("fixedToGround")){
            mVerticalDistanceSpinner.setEnabled(false);
            mHorizontalValue.setEnabled(false);
            mVerticalDistanceSpinner.setText(R.string.bottom);
            mHorizontalValue.setText(mEzHorizontalBottomValue);
            mHorizontalSelectedType = "Bottom";
        }

        // Width and height are filled last; each setText only sets that watcher's flag and does
        // not recalculate the other dimension.
        mWidthView.setText(getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezWidth")));
        mHeightView.setText(getValueBasedOnUnitSystem(mBundleData.getFloat("com.hp.wallartsolutions2.ezHeight")));
    }

    private void setUnit(View view) {
        String unit = Project.getInstance().getUnitSystem();
        // For any unit system other than metric, the labels defined in the layout are left as they
        // are.
        if (TextUtils.equals(unit, getString(R.string.metric))) {
            ((TextView) view.findViewById(R.id.widthUnit)).setText(R.string.centimeters);
            ((TextView) view.findViewById(R.id.heightUnit)).setText(R.string.centimeters);
            ((TextView) view.findViewById(R.id.horizontalUnit)).setText(R.string.centimeters);
            ((TextView) view.findViewById(R.id.verticalUnit)).setText(R.string.centimeters);
        }
    }

    /**
     * Returns MathUtility.getFormattedFloat of the value, or in metric mode the string from
     * getConvertedWidthFromImperialSystem(0f, value). The width converter is used for heights and
     * distances as well.
     */
    private String getValueBasedOnUnitSystem(float value) {
        String formattedFloat = MathUtility.getFormattedFloat(value);
        String unit = Project.getInstance().getUnitSystem();
        if (TextUtils.equals(unit, getString(R.string.metric))) {
            formattedFloat = MathUtility.getConvertedWidthFromImperialSystem(0f, value);
        }
        return formattedFloat;
    }

    private void showPopUp(String pressedButton) {
        // A new list is built on each open; the item click listener looks up mDataList by
        // position, so it must hold the list of the popup that is currently shown.
        mDataList = new ArrayList<String>();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.font_list, null);
        layout.getLayoutParams();
        // Converts 110 dp to pixels for the popup width; at a density of 2.0 this gives 220 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                getResources().getDisplayMetrics());
        // The final true makes the popup focusable; with setOutsideTouchable, a tap outside
        // dismisses it.
        mPopupWindow = new PopupWindow(layout, (int) px, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Empty drawable (available in android by default) is required to
        // show the outside touchable
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // Top and Bottom appear under the topBottom container; any other key shows Left and Right
        // under the leftRight container, each shifted 1 px right and down.
        if (pressedButton.equals(topBottom)) {
            mDataList.add(getString(R.string.top));
            mDataList.add(getString(R.string.bottom));
            mPopupWindow.showAsDropDown(mHorizontalDistanceSpinnerContainer,
                    1, 1);
        } else {
            mDataList.add(getString(R.string.left));
            mDataList.add(getString(R.string.right));
            mPopupWindow.showAsDropDown(mVerticalDistanceSpinnerContainer, 1, 1);
        }

        layout.setBackgroundColor(getActivity().getResources()
                .getColor(android.R.color.white));

        ListView listView = (ListView) layout.findViewById(R.id.fontsList);

        // The adapter is attached after showAsDropDown; the list draws its rows once the adapter
        // is set.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1, mDataList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Rejects only a field that is exactly "." after trimming. For example "3." and ".5" pass.
     * Other text that does not parse is left to MathUtility.convertStringToFloat.
     */
    private boolean isANumber() {
        if ((getTrimmedData(mHeightView).equals(".")
                || getTrimmedData(mWidthView).equals(".")
                || getTrimmedData(mHorizontalValue).equals(".") || getTrimmedData(
                mVerticalValue).equals("."))) {
            return false;
        } else {
            return true;
        }
    }

    private String getTrimmedData(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void saveDataOnUpdateClick() {
        // The && short-circuits, so position is checked, and its error shown, only once the size
        // is valid.
        if (isValidSize() && isValidPosition()) {

            // Saves the chosen edges so setData starts from them the next time the dialog opens.
            if (mHorizontalSelectedType.equals(getString(R.string.top)) || mHorizontalSelectedType.equals(getString(R.string.bottom))) {
                mPref.storeStringPref("com.hp.wallartsolutions2.distanceFromTypeTB",
                        mHorizontalSelectedType);
            }
            if (mVerticalSelectedType.equals(getString(R.string.left)) || mVerticalSelectedType.equals(getString(R.string.right))) {
                mPref.storeStringPref("com.hp.wallartsolutions2.distanceFromTypeLR",
                        mVerticalSelectedType);
            }
            // Width and height are trimmed before parsing, while the two distance fields are
            // parsed as typed.
            float width = MathUtility.convertStringToFloat(
                    getTrimmedData(mWidthView));
            float height = MathUtility.convertStringToFloat(
                    getTrimmedData(mHeightView));
            float topValue = MathUtility.convertStringToFloat(
                    mHorizontalValue.getText().toString());
            float leftValue = MathUtility.convertStringToFloat(
                    mVerticalValue.getText().toString());

            // The model dimensions come from the arguments; in metric mode they are converted with
            // calculateCentimetersFrom so they match the units of the entered values.
            float modelHeight = mBundleData.getFloat("com.hp.wallartsolutions2.modelHeightValue");
            float modelWidth = mBundleData.getFloat("com.hp.wallartsolutions2.modelWidthValue");
            String unit = Project.getInstance().getUnitSystem();
            if (TextUtils.equals(unit, getString(R.string.metric))) {
                modelHeight = MathUtility.calculateCentimetersFrom(0f, modelHeight);
                modelWidth  = MathUtility.calculateCentimetersFrom(0f, modelWidth);
            }

            // A bottom distance becomes a top offset. For example, with model height 100, height
            // 20 and bottom 10, top = 100 - (20 + 10) = 70.
            if (mHorizontalSelectedType.equals(getString(R.string.bottom))) {
                topValue = modelHeight - (height + topValue);
            }

            // A right distance becomes a left offset. For example, with model width 200, width 50
            // and right 30, left = 200 - (50 + 30) = 120.
            if (mVerticalSelectedType.equals(getString(R.string.right))) {
                leftValue = modelWidth - (width + leftValue);
            }

            // In metric mode all four results go through calculateInchesFromForMetric after the
            // edge conversion, so the subtraction above is done in the units shown on screen.
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                width = MathUtility.calculateInchesFromForMetric(width);
                height = MathUtility.calculateInchesFromForMetric(height);
                topValue = MathUtility.calculateInchesFromForMetric(topValue);
                leftValue = MathUtility.calculateInchesFromForMetric(leftValue);
            }

            // Only these four keys are sent; observers always receive top and left offsets,
            // whichever edges the user chose.
            Bundle newBundle = new Bundle();
            newBundle.putFloat("com.hp.wallartsolutions2.ezWidth", width);
            newBundle.putFloat("com.hp.wallartsolutions2.ezHeight", height);
            newBundle.putFloat("com.hp.wallartsolutions2.ezHorizontalTop", topValue);
            newBundle.putFloat("com.hp.wallartsolutions2.ezVerticalLeft", leftValue);

            // The notification is posted before dismiss(), while the fragment is still attached.
            sendDialogDismissNotification(newBundle);
            dismiss();
        }
        // Runs after both success and failure. After a failed validation, Update stays disabled
        // until a watcher sees acceptable text again.
        mBtnUpdate.setEnabled(false);
    }
    
    private void sendDialogDismissNotification(Bundle data) {
        // Cancel passes null here, so "size_change" observers receive either a bundle with the
        // four values or null.
        NotificationManager.getInstance().notifyObservers("size_change", data);
    }

    private boolean isValidSize() {
        boolean isValid = true;
        float totalWidthInches = MathUtility.convertStringToFloat(mWidthView.getText().toString());
        float totalHeightInches = MathUtility.convertStringToFloat(mHeightView.getText().toString());
        boolean isElement = TextUtils.equals("Element", mBundleData.getString("com.hp.wallartsolutions2.placeable_type"));

        // Items of type "Element" use the per-side minimum in decalPlacingViewValidation instead
        // of the area check.
        if (TextUtils.equals("Element", mBundleData.getString("com.hp.wallartsolutions2.placeable_type"))) {
            isValid = decalPlacingViewValidation();
        } else if ((totalWidthInches != 0f && totalHeightInches != 0f)) {
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                // The check is on the product of the two sides: below 12.9 in metric and below 2
                // otherwise. For example, an imperial 1 by 1.5 gives 1.5 and fails, while 2 by 1
                // gives 2 and passes, because the test is strictly less than.
                if ((totalWidthInches * totalHeightInches) < 12.9f) {
                    mErrorText.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.ez_minimum_dimension_metric);
                    isValid = false;
                }
            } else if ((totalWidthInches * totalHeightInches) < 2f) {
                mErrorText.setVisibility(View.VISIBLE);
                mErrorText.setText(R.string.ez_minimum_dimension_imperial);
                isValid = false;
            }
        } else {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.above_zero_error_text);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Compares the distance typed in each field plus the matching size against the model
     * dimension. The test is the same whether the distance is measured from top or bottom, or from
     * left or right, since distance plus size must fit either way.
     */
    private boolean isValidPosition() {
        boolean isValid = true;
        float yValue = MathUtility.convertStringToFloat(mVerticalValue.getText().toString());
        float totalHeightInches = MathUtility.convertStringToFloat(mHeightView.getText().toString());
        float xValue = MathUtility.convertStringToFloat(mHorizontalValue.getText().toString());
        float totalWidthInches = MathUtility.convertStringToFloat(mWidthView.getText().toString());
        float modelHeightValue = mBundleData.getFloat("com.hp.wallartsolutions2.modelHeightValue");
        float modelWidthValue = mBundleData.getFloat("com.hp.wallartsolutions2.modelWidthValue");

        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            // In metric mode the model dimensions go through MathUtility's imperial-to-metric
            // string converters and are parsed back to floats before comparing.
            modelHeightValue = MathUtility.convertStringToFloat(
                    MathUtility.getConvertedHeightFromImperialSystem(0f, modelHeightValue));
            modelWidthValue = MathUtility.convertStringToFloat(
                    MathUtility.getConvertedWidthFromImperialSystem(0f, modelWidthValue));
        }

        float tempHeight = xValue + totalHeightInches;
        // The sum is passed through getFormattedFloat and parsed again, so it is compared at the
        // precision used for display.
        tempHeight = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(tempHeight));

        // A 0.1 overhang is allowed. For example, with a model height of 100, 81 + 20 = 101
        // exceeds it by 1 and fails, while 80 + 20.05 = 100.05 exceeds it by 0.05 and passes.
        if (tempHeight - modelHeightValue > 0.1) {
            isValid = false;
        }

        float tempWidth = yValue + totalWidthInches;

        tempWidth = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(tempWidth));
        if (tempWidth - modelWidthValue > 0.1) {
            isValid = false;
        }

        // Both overflow checks run before the message is chosen. Projects in the "cutout" category
        // get the object message; all others get the element message.
        if (!isValid && TextUtils.equals(Project.getInstance().getCategory(), "cutout")) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.object_within_wall_error_text);
        } else if (!isValid) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.element_within_wall_error_text);
        }
        return isValid;
    }

    /**
     * The aspect ratio is the original height divided by the original width from the arguments,
     * and the new width is the typed height divided by it. For example, an original 20 by 10 gives
     * 0.5, and a height of 30 gives a width of 60. mWidthValueChanged is cleared first, so the
     * setText below only sets the flag again in the width watcher.
     */
    private void updateWidthWithAspectRatio() {
        mWidthValueChanged = false;
        float aspectRatio = (mBundleData.getFloat("com.hp.wallartsolutions2.ezHeight") / mBundleData
                .getFloat("com.hp.wallartsolutions2.ezWidth"));

        float height = MathUtility.convertStringToFloat(
                getTrimmedData(mHeightView));

        String unit = Project.getInstance().getUnitSystem();
        // In metric mode the height goes through getConvertedHeightFromImperialSystem before the
        // division, and the width result through calculateInchesFromForMetric before display.
        if (TextUtils.equals(unit, getString(R.string.metric))) {
            height = MathUtility.convertStringToFloat(
                    MathUtility.getConvertedHeightFromImperialSystem(0f, height));
        }

        float totalWidthInches = height / aspectRatio;
        totalWidthInches = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(totalWidthInches));
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            mWidthView.setText(MathUtility.getFormattedFloat(MathUtility.calculateInchesFromForMetric(totalWidthInches)));
        } else {
            mWidthView.setText(MathUtility.getFormattedFloat(totalWidthInches));
        }
    }

    /**
     * Mirror of updateWidthWithAspectRatio: height = width × (original height / original width).
     * For example, with ratio 0.5 a width of 40 gives 20. mHeightValueChanged is cleared so the
     * write does not trigger a width update.
     */
    private void updateHeightWithAspectRatio() {
        mHeightValueChanged = false;
        float aspectRatio = (mBundleData.getFloat("com.hp.wallartsolutions2.ezHeight") / mBundleData
                .getFloat("com.hp.wallartsolutions2.ezWidth"));

        float width = MathUtility.convertStringToFloat(getTrimmedData(mWidthView));

        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            width = MathUtility.convertStringToFloat(
                    MathUtility.getConvertedWidthFromImperialSystem(0f, width));
        }

        float totalHeightInches = width * aspectRatio;
        totalHeightInches = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(totalHeightInches));
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            mHeightView.setText(MathUtility.getFormattedFloat(MathUtility.calculateInchesFromForMetric(totalHeightInches)));
        } else {
            mHeightView.setText(MathUtility.getFormattedFloat(totalHeightInches));
        }
    }

    /**
     * Watches the height field; only afterTextChanged does any work.
     */
    private TextWatcher mHeightTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped on the first change after the flag is cleared, which comes from setData or
            // updateHeightWithAspectRatio writing the field, so only later edits recalculate the
            // width.
            if (mHeightValueChanged) {
                if ((TextUtils
                        .isEmpty(getTrimmedData(mHeightView)))
                        || !isANumber()) {
                    // An empty height, or a lone "." in any of the four fields, disables Update
                    // without touching the width.
                    mBtnUpdate.setEnabled(false);
                } else {
                    // True when the placeable type is anything other than "walllayout". Only those
                    // types keep their aspect ratio, so a wall layout's width and height can be
                    // edited independently.
                    boolean keepsAspectRatio = !isExclusionZone(mBundleData.getString("com.hp.wallartsolutions2.placeable_type"));
                    if (keepsAspectRatio) {
                        updateWidthWithAspectRatio();
                    }
                    mBtnUpdate.setEnabled(true);
                }
            } else {
                mHeightValueChanged = true;
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and Update are matched by button id; the two distance choices are matched by
            // their container ids, where initView attached the listener.
            int viewID = v.getId();
            switch (viewID) {

                case R.id.btn_cancel: {
                    // A null payload tells "size_change" observers that nothing changed.
                    sendDialogDismissNotification(null);
                    dismiss();
                    break;
                }

                case R.id.btn_update: {
                    saveDataOnUpdateClick();
                    break;
                }

                case R.id.topBottomSpinner_container:
                    showPopUp(topBottom);
                    break;
                case R.id.leftRightSpinner_container:
                    showPopUp(leftRight);
                    break;
            }
        }
    };
    /**
     * Shows the picked edge on its selector, records it as the selected type, and restores that
     * edge's distance from the values cached in setData. The last branch covers Right, because it
     * is the only remaining choice. Writing the distance fires mDistanceTextWatcher, which
     * re-evaluates the Update button.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // The selected type is set to the displayed string here, while setData assigns the
            // literals "Top", "Bottom", "Left" and "Right".
            String data = mDataList.get(pos);
            if (data.equals(getString(R.string.top))) {
                mVerticalDistanceSpinner.setText(data);
                mHorizontalSelectedType = data;
                if(TextUtils.equals(mEzHorizontalTopValue,"-0.00")){
                    mEzHorizontalTopValue =  String.valueOf(Math.abs(Float.parseFloat(mEzHorizontalTopValue)));
                }
                mHorizontalValue.setText(mEzHorizontalTopValue);
            } else if (data.equals(getString(R.string.bottom))) {
                mVerticalDistanceSpinner.setText(data);
                mHorizontalSelectedType = data;
                if(TextUtils.equals(mEzHorizontalBottomValue,"-0.00")){
                    mEzHorizontalBottomValue =  String.valueOf(Math.abs(Float.parseFloat(mEzHorizontalBottomValue)));
                }
                mHorizontalValue.setText(mEzHorizontalBottomValue);
            } else if (data.equals(getString(R.string.left))) {
                mHorizontalDistanceSpinner.setText(data);
                mVerticalSelectedType = data;
                if(TextUtils.equals(mEzVerticalLeftValue,"-0.00")){
                    mEzVerticalLeftValue =  String.valueOf(Math.abs(Float.parseFloat(mEzVerticalLeftValue)));
                }
                mVerticalValue.setText(mEzVerticalLeftValue);
            } else {
                mHorizontalDistanceSpinner.setText(data);
                mVerticalSelectedType = data;
                if(TextUtils.equals(mEzVerticalRightValue,"-0.00")){
                    mEzVerticalRightValue =  String.valueOf(Math.abs(Float.parseFloat(mEzVerticalRightValue)));
                }
                mVerticalValue.setText(mEzVerticalRightValue);
            }
            // Closes only the popup; the dialog stays open for further edits.
            mPopupWindow.dismiss();
        }
    };

    /**
     * Mirror of the height watcher: after the first, flag-setting change, a usable width
     * recalculates the height unless the item is a wall layout.
     */
    private TextWatcher mWidthTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mWidthValueChanged) {
                if ((TextUtils
                        .isEmpty(getTrimmedData(mWidthView)))
                        || !isANumber()) {
                    // An empty width, or a lone "." in any field, disables Update and leaves the
                    // height as it is.
                    mBtnUpdate.setEnabled(false);
                } else {
                    boolean keepsAspectRatio = !isExclusionZone(mBundleData.getString("com.hp.wallartsolutions2.placeable_type"));
                    if (keepsAspectRatio) {
                        updateHeightWithAspectRatio();
                    }
                    mBtnUpdate.setEnabled(true);
                }
            } else {
                mWidthValueChanged = true;
            }
        }
    };
    /**
     * Has no first-change skip. It enables Update only when both distance fields have text and
     * none of the four fields is a lone ".".
     */
    private TextWatcher mDistanceTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if ((TextUtils.isEmpty(getTrimmedData(mHorizontalValue))) || (TextUtils.isEmpty(getTrimmedData(mVerticalValue)))
                    || !isANumber()) {
                mBtnUpdate.setEnabled(false);
            } else {
                mBtnUpdate.setEnabled(true);
            }

        }
    };

    /**
     * Requires each side to be at least 1, converted with calculateCentimetersFrom in metric mode,
     * instead of checking the area. For example, an imperial 0.5 by 3 fails because the width is
     * below 1. Zero in either side shows the above-zero error instead.
     */
    private boolean decalPlacingViewValidation() {
        boolean isValid = true;
        float totalWidthInches = MathUtility.convertStringToFloat(
                getTrimmedData(mWidthView));
        float totalHeightInches = MathUtility.convertStringToFloat(
                getTrimmedData(mHeightView));

        float minDecalWidth = 1f;
        float minDecalHeight = 1f;

        String unit = Project.getInstance().getUnitSystem();
        if (TextUtils.equals(unit, getString(R.string.metric))) {
            minDecalWidth = MathUtility.calculateCentimetersFrom(0f, 1f);
            minDecalHeight = MathUtility.calculateCentimetersFrom(0f, 1f);
        }

        if ((totalWidthInches != 0f && totalHeightInches != 0f)) {
            if(totalWidthInches < minDecalWidth || totalHeightInches < minDecalHeight) {
                String minWidth;
                String minHeight;
                // The error text gets the minimums formatted with the unit string for the active
                // system, so the message matches the limits that were just checked.
                if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                    String valueWidth = MathUtility.getFormattedFloat(minDecalWidth);
                    String valueHeight = MathUtility.getFormattedFloat(minDecalHeight);
                    minWidth = getString(R.string.cm_unit, valueWidth);
                    minHeight = getString(R.string.cm_unit, valueHeight);
                } else {
                    minWidth = getString(R.string.length_string_in_inches, MathUtility.getFormattedFloat(1f));
                    minHeight = getString(R.string.length_string_in_inches, MathUtility.getFormattedFloat(1f));
                }
                String errorStringMsg = getString(R.string.object_minimum_dimension, minWidth, minHeight);
                mErrorText.setVisibility(View.VISIBLE);
                mErrorText.setText(errorStringMsg);
                isValid = false;
            }
        } else {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.above_zero_error_text);
            isValid = false;
        }
        return isValid;
    }

    private static boolean isExclusionZone(String placeableType) {
        boolean isExclusionZone = false;
        // equalsIgnoreCase means "WallLayout" or "WALLLAYOUT" also count.
        if(placeableType.equalsIgnoreCase("walllayout")) {
            isExclusionZone = true;
        }
        return isExclusionZone;
    }
}
