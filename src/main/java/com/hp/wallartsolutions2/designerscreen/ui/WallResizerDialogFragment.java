/*
 * Lets the user edit the project's wall width and height, showing the current values in
 * centimeters for metric projects and as stored otherwise. Update is enabled only when both fields
 * are non-blank and neither is a lone decimal point. On Update the values are parsed and checked
 * against size limits in inches, plus, for poster or canvas projects, the project's own
 * dimensions. Valid values are converted to inches for metric projects and broadcast as
 * "project_values_changed" through NotificationManager before the keyboard is hidden and the
 * dialog closes. Invalid values leave the dialog open with a message. The host activity must be a
 * DesignerActivity.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;

public class WallResizerDialogFragment extends DialogFragment {

  private EditText mWidthInput, mHeightInput;
  /**
   * Set in onAttach, which runs before onCreateView, so setData and the validation code can use
   * it.
   */
  private DesignerActivity mDesignerActivity;
  private Button mUpdateWallSize;
  private TextView mErrorMsgView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.wall_size_layout, container, false);
    initView(rootView);
    // Must run after initView, because it fills the inputs and the unit labels that initView looks
    // up.
    setData(rootView);
    return rootView;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Sets both the fragment and the dialog to non-cancellable, so only the Cancel and Update
    // buttons close it.
    setCancelable(false);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  private void initView(View rootView) {
    mErrorMsgView = (TextView) rootView.findViewById(R.id.wall_error_msg);
    mWidthInput = (EditText) rootView.findViewById(R.id.wall_width_input);
    mHeightInput = (EditText) rootView.findViewById(R.id.wall_height_input);
    mWidthInput.addTextChangedListener(mWallSizeTextWatcher);
    mHeightInput.addTextChangedListener(mWallSizeTextWatcher);
    mUpdateWallSize = (Button) rootView.findViewById(R.id.wall_size_update);
    mUpdateWallSize.setOnClickListener(mClickListener);
    Button cancel = (Button) rootView.findViewById(R.id.wall_size_cancel);
    cancel.setOnClickListener(mClickListener);
  }

  private void setData(View rootView) {

    if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
      // Stored sizes are in inches (the imperial branch shows them unconverted), so metric
      // projects display them converted to centimeters.
      mWidthInput.setText(MathUtility.getConvertedWidthFromImperialSystem(0f, Project.getInstance().getWallWidth()));
      mHeightInput.setText(MathUtility.getConvertedHeightFromImperialSystem(0f, Project.getInstance().getWallHeight()));
      TextView widthUnit = (TextView) rootView.findViewById(R.id.widthUnit);
      widthUnit.setText(mDesignerActivity.getText(R.string.centimeters));
      TextView heightUnit = (TextView) rootView.findViewById(R.id.heightUnit);
      heightUnit.setText(mDesignerActivity.getText(R.string.centimeters));
    } else {
      mWidthInput.setText(MathUtility.getFormattedFloat(Project.getInstance().getWallWidth()));
      mHeightInput.setText(MathUtility.getFormattedFloat(Project.getInstance().getWallHeight()));
    }

    // setText above fires the watcher, which enables Update for the prefilled values; disabling it
    // afterwards keeps Update off until the user edits a field.
    mUpdateWallSize.setEnabled(false);
  }

  private TextWatcher mWallSizeTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable text) {
      // Both fields are checked on each edit, since the one watcher is shared by the width and
      // height inputs.
      if (!TextUtils.isEmpty(mWidthInput.getText().toString().trim()) && !TextUtils.isEmpty(mHeightInput.getText().toString().trim()) && isANumber()) {
        mUpdateWallSize.setEnabled(true);
      } else {
        mUpdateWallSize.setEnabled(false);
      }
    }
  };

  View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.wall_size_cancel:
          dismissSoftInputFromWindow();
          dismiss();
          break;
        case R.id.wall_size_update:
          updateSize();
          break;
      }
    }
  };

  private boolean isANumber() {
    String widthString = mWidthInput.getText().toString().trim();
    String heightString = mHeightInput.getText().toString().trim();
    // Only a lone "." is rejected; "12." or ".5" pass here and are left to the parser.
    if (widthString.equals(".") || heightString.equals(".")) {
      return false;
    }
    return true;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException if the host is not a DesignerActivity.
    mDesignerActivity = (DesignerActivity) activity;
  }

  private void dismissSoftInputFromWindow() {
    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    // Uses the dialog window's token, since the inputs live in the dialog and not in the activity
    // window.
    inputManager.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  private void updateSize() {
    float newWidth = MathUtility.convertStringToFloat(mWidthInput.getText().toString());
    float newHeight = MathUtility.convertStringToFloat(mHeightInput.getText().toString());

    // isValidSize converts only its own copies to inches, so the metric conversion below is still
    // needed for the values that are sent.
    if (isValidSize(newWidth, newHeight)) {

      if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {
        newWidth = MathUtility.calculateInchesFromForMetric(newWidth);
        newHeight = MathUtility.calculateInchesFromForMetric(newHeight);
      }

      sendProjectValuesChangNotification(newWidth, newHeight);
      dismissSoftInputFromWindow();
      dismiss();
    }
  }

  /**
   * Observers receive width and height in inches under these keys.
   */
  private void sendProjectValuesChangNotification(float width, float height) {
    Bundle data = new Bundle();
    data.putFloat("project_width", width);
    data.putFloat("project_height", height);
    NotificationManager.getInstance().notifyObservers("project_values_changed", data);
  }

  private boolean isValidSize(float width, float height) {

    // Hides an earlier error so that a passing check leaves no stale message.
    mErrorMsgView.setVisibility(View.GONE);
    MathUtility.calculateInchesFrom(0f, width);
    MathUtility.calculateInchesFrom(0f, height);

    // Any unit system other than imperial is treated as metric here and converted to inches before
    // comparing.
    if (!TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.imperial))) {
      width = MathUtility.calculateInchesFromForMetric(width);
      height = MathUtility.calculateInchesFromForMetric(height);
    }

    // Limits in inches: minimum 24 x 50, maximum area 999 sq ft, maximum height 98 ft
    boolean isValid = true;
    boolean isProjectWithinLimits = width >= 24f &&
        height >= 50f &&
        width * height <= 143856f &&
        height <= 1176f;

    // A poster or canvas must fit on the wall, so the wall needs at least the project's width and
    // height.
    if (Project.getInstance().isPoster() || Project.getInstance().isCanvas()) {
      isProjectWithinLimits = isProjectWithinLimits && Project.getInstance().getWidth() <= width && Project.getInstance().getHeight() <= height;
    }

    if (!isProjectWithinLimits) {
      isValid = false;
      String maximumSizeUnit = getString(R.string.feet_shortform);
      String maximumHeightUnit = getString(R.string.inch_shortform);
      String formattedMinimumWidth = String.format("%d\"", 24);
      String formattedWallMinimumHeight = String.format("%d\"", 50);
      String formattedMaximumHeight = String.format("%d", 1176);
      // Default message values are imperial; the metric branch below replaces them with
      // centimeters and square meters.
      String formattedMaximumSize = String.format("%d", 999);

      if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {
        maximumSizeUnit = getString(R.string.meters_shortform);
        maximumHeightUnit = getString(R.string.cm_shortform);
        formattedMinimumWidth = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0f, 24f)));
        formattedWallMinimumHeight = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0f, 50f)));
        formattedMaximumHeight = MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(98f, 0f));
        formattedMaximumSize = MathUtility.getFormattedFloat(MathUtility.convertSqaureFootToMeterSqaure(999f));
      }

      // The checks run in this order, so only the first broken rule is reported: for example, 100
      // x 1500 inches breaks both the area limit (150000 > 143856) and the height limit (1500 >
      // 1176), and only the area message is shown.
      if (width * height > 143856f) {
        setErrorMessage(String.format(mDesignerActivity.getString(R.string.maximum_wall_size), formattedMaximumSize, maximumSizeUnit));
      } else if (height > 1176f) {
        setErrorMessage(String.format(mDesignerActivity.getString(R.string.maximum_wall_height), formattedMaximumHeight, maximumHeightUnit));
      } else if (width < 24f && height < 50f) {
        setErrorMessage(String.format(mDesignerActivity.getString(R.string.minimum_dimensions), formattedMinimumWidth, formattedWallMinimumHeight));
      } else if (height < 50f) {
        setErrorMessage(String.format(mDesignerActivity.getString(R.string.wall_minimum_height_error_text), formattedWallMinimumHeight));
      } else if (width < 24f) {
        setErrorMessage(String.format(mDesignerActivity.getString(R.string.wall_minimum_width_error_text), formattedMinimumWidth));
      } else if (Project.getInstance().getWidth() > width && Project.getInstance().getHeight() > height) {
        if (Project.getInstance().isCanvas()) {
          setErrorMessage(mDesignerActivity.getString(R.string.wall_dimension_lesser_than_canvas_dimensions_error_text));
        } else {
          setErrorMessage(mDesignerActivity.getString(R.string.wall_dimension_lesser_than_poster_dimensions_error_text));
        }
      } else if (Project.getInstance().getWidth() > width) {
        if (Project.getInstance().isCanvas()) {
          setErrorMessage(mDesignerActivity.getString(R.string.wall_width_is_less_than_canvas_width_error_text));
        } else {
          setErrorMessage(mDesignerActivity.getString(R.string.wall_width_is_less_than_poster_width_error_text));
        }
      } else if (Project.getInstance().getHeight() > height) {
        if (Project.getInstance().isCanvas()) {
          setErrorMessage(mDesignerActivity.getString(R.string.wall_height_is_less_than_canvas_height_error_text));
        } else {
          setErrorMessage(getString(R.string.wall_height_is_less_than_poster_height_error_text));
        }
      }
    }

    return isValid;
  }

  /**
   * Shows the view again, which isValidSize hid at the start of the check.
   */
  private void setErrorMessage(String message) {
    mErrorMsgView.setVisibility(View.VISIBLE);
    mErrorMsgView.setText(message);
  }
}
