/*
 * Shows a settings dialog where the user picks imperial or metric units and enters a minimum
 * viewing distance, both read from and written back to the shared Project instance. On creation it
 * binds the views, reads and remembers the current unit system, then shows the stored distance,
 * kept in inches, in the chosen unit. Toggling the radio group only redisplays the stored distance
 * in the new unit; nothing is saved until OK. OK checks the typed value against a 12-inch floor,
 * saves unit and distance, marks the project dirty if the unit changed, then notifies the hosting
 * activity and closes; Cancel just closes.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;

import java.util.Locale;

/**
 * The hosting activity must implement ISettingsClickListener, which onAttach enforces.
 */
public class DesignerSettingsDialogFragment extends DialogFragment {

    /**
     * True while imperial is selected; decides both how the distance is displayed and whether
     * typed text is converted to inches.
     */
    private boolean isImperialSystem;
    /**
     * Unit system as it was when the dialog opened, compared on OK to decide whether the project
     * becomes dirty.
     */
    private String mOldUnitSystem;
    private RadioButton mImperialButton;
    private RadioButton mMetricButton;
    private TextView mWarningUnitTextView;
    private EditText mMinimumViewingDistanceEditText;
    private TextView mErrorMessageTextView;

    /**
     * Fired only after a valid OK has saved the settings.
     */
    public interface ISettingsClickListener {
        void onContinueClick();
    }

    private ISettingsClickListener mSettingsClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.designer_settings_layout, container, false);
        mImperialButton = (RadioButton) view.findViewById(R.id.imperialSystem);
        mMinimumViewingDistanceEditText = (EditText) view.findViewById(R.id.minimum_viewing_distance_edit_text);
        mErrorMessageTextView = (TextView) view.findViewById(R.id.error_message_text_view);
        mWarningUnitTextView = (TextView) view.findViewById(R.id.unit_string);
        // Must run before setUnitSystem, which checks mMetricButton that is only looked up here;
        // setMinimumViewingDistance then relies on isImperialSystem set by setUnitSystem.
        setSettingsClick(view);
        setUnitSystem();
        setMinimumViewingDistance();
        return view;
    }

    /**
     * Called on open and on every radio toggle, so any unsaved value the user typed is replaced by
     * the stored distance in the new unit.
     */
    private void setMinimumViewingDistance() {
        CharSequence distance;
        if (isImperialSystem) {
            mWarningUnitTextView.setText(R.string.inch);
            distance = MathUtility.getFormattedFloat(Project.getInstance().getTargetViewingDistance());
        } else {
            mWarningUnitTextView.setText(R.string.cm);
            // Locale.US keeps a dot as decimal separator, which Float.parseFloat in
            // validateMinimumViewingDistance accepts.
            distance = String.format(Locale.US, "%.1f", MathUtility.convertInchToCentimeter
                    (Project.getInstance().getTargetViewingDistance()));
        }
        mMinimumViewingDistanceEditText.setText(distance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, a transparent window background so only the inflated layout is drawn, and
        // the soft keyboard stays hidden when the dialog opens.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    private void setUnitSystem() {
        mOldUnitSystem = Project.getInstance().getUnitSystem();
        // Any value other than the metric string, including null, is treated as imperial. The
        // group listener is already attached, so these setChecked calls can fire it, which only
        // redisplays the distance.
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            isImperialSystem = false;
            mMetricButton.setChecked(true);
            mImperialButton.setChecked(false);
        } else {
            isImperialSystem = true;
            mImperialButton.setChecked(true);
            mMetricButton.setChecked(false);
        }
    }

    private void setSettingsClick(View view) {
        mImperialButton = (RadioButton) view.findViewById(R.id.imperialSystem);
        mMetricButton = (RadioButton) view.findViewById(R.id.metricSystem);
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(mClickListener);
        ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(mClickListener);
        ((RadioGroup) view.findViewById(R.id.measurement_settings_radiogroup)).setOnCheckedChangeListener(mCheckedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the imperial button rather than checkedId; any state other than imperial
            // counts as metric.
            if (mImperialButton.isChecked()) {
                isImperialSystem = true;
            } else {
                isImperialSystem = false;
            }
            setMinimumViewingDistance();
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    // Closes without writing anything to Project.
                    dismiss();
                    break;
                case R.id.btn_ok:
                    // Validation runs before saving so an out-of-range value never reaches
                    // Project; the save must precede performDirtyCheck, which reads the unit just
                    // written.
                    if (validateMinimumViewingDistance()) {
                        mErrorMessageTextView.setVisibility(View.GONE);
                        updateUnitSystemAndMinimumDistance();
                        performDirtyCheck();
                        // Set in onAttach, so the dialog has to be attached to an activity
                        // implementing the interface.
                        mSettingsClickListener.onContinueClick();
                        dismiss();
                    } else {
                        showViewDistanceErrorMessage();
                    }
                    break;
            }
        }
    };

    private void showViewDistanceErrorMessage() {
        // The imperial text is a fixed 12 in; for metric the same 12-inch floor is formatted
        // through calculateCentimetersFrom, matching the threshold in
        // validateMinimumViewingDistance.
        String minViewingDistance = String.format("%d in", 12);
        if (!isImperialSystem) {
            minViewingDistance = getString(R.string.cm_unit, MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(0, 12)));
        }
        String errorText = getString(R.string.viewing_distance_error_text, minViewingDistance);
        mErrorMessageTextView.setText(errorText);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    private void updateUnitSystemAndMinimumDistance() {
        // Runs only after validation succeeded, so the text parses; metric input is converted back
        // so Project keeps the distance in inches in both branches.
        String text = mMinimumViewingDistanceEditText.getText().toString();
        float distance;
        if (isImperialSystem) {
            Project.getInstance().setUnitSystem(getString(R.string.imperial));
            distance = MathUtility.convertStringToFloat(text);
        } else {
            Project.getInstance().setUnitSystem(getString(R.string.metric));
            distance = MathUtility.calculateInchesFromForMetric(MathUtility.convertStringToFloat(text));
        }
        Project.getInstance().setTargetViewingDistance(distance);
    }

    /**
     * Returns false when parseFloat throws, for example on empty text; otherwise metric input is
     * converted to inches and compared with the 12-inch floor, so in imperial mode 11.5 fails and
     * 12 passes.
     */
    private boolean validateMinimumViewingDistance() {
        String text = mMinimumViewingDistanceEditText.getText().toString();
        float viewingDistance;
        try {
            viewingDistance = Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return false;
        }
        if (!isImperialSystem) {
            viewingDistance = MathUtility.calculateInchesFromForMetric(viewingDistance);
        }
        // Minimum recommended viewing distance is 12 inches
        return viewingDistance >= 12.0F;
    }

    // Marks the project dirty when the unit system was changed.
    private void performDirtyCheck() {
        // Only a unit change sets dirty here; a changed distance alone does not.
        if (!TextUtils.equals(mOldUnitSystem, Project.getInstance().getUnitSystem())) {
            Project.getInstance().setDirty(true);
        }
    }


    /**
     * val must be non-null since trim is called first; a bare dot, blank text, a lone degree sign,
     * or text that convertStringToFloat turns into 0 all give false.
     */
    private boolean isANumber(String val) {
        boolean isANumber = true;
        if (val.trim().equals(".") || TextUtils.isEmpty(val.trim()) || val.trim().equals("\u00b0")) {
            isANumber = false;
        }
        if (isANumber && MathUtility.convertStringToFloat(val) == 0) {
            isANumber = false;
        }
        return isANumber;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach with a descriptive message when the host does not implement the
            // listener, instead of later on the first OK.
            mSettingsClickListener = (ISettingsClickListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement ISettingsClickListener");
        }
    }

}
