/*
 * Shows a dialog with a seek bar and an editable percentage field for choosing the scene scale
 * factor, from 1 up to the project's maximum, and reports each change to a ScaleSliderListener.
 * onCreate must run before onCreateView, because initSeekBar derives the slider range from the
 * maximum factor loaded in onCreate. Three scales are kept in step: the scale factor, a percentage
 * (0 at factor 1, 100 at the maximum) and a slider value ((factor − 1) × 10000). Dragging the
 * slider and pressing Done in the text field both lead to handleScaleSliderProgressChange, which
 * updates the text, the error view and the listener. Tapping the pixelation warning image calls
 * back to the host activity and closes the dialog.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;

/**
 * ScaleSliderView creates a slider and textView to show scale range as well as current scale
 * representation
 */
public class ScaleSliderView extends DialogFragment implements View.OnClickListener{

	private static final String TAG = ScaleSliderView.class.getSimpleName();
	/**
	 * Set by the owner through setScaleSliderListener; every notification checks it for null, so
	 * the dialog still works when none is set.
	 */
	private ScaleSliderListener mScaleSliderListener;
	private SeekBar mSeekBar;

	//Multiplier applied to (scale factor - 1) to get the slider value
	public static final float SLIDER_MULTIPLIER = 10000f;
	public static final float SLIDER_MIN_VALUE = 0f;
	//When scale factor is 1 return percentage is zero
	public static final float MIN_SCALE_FACTOR = 1f;

	//Views references
	private EditText mScalePercentageEditText;

	private TextView mRecommendedTextView;

	/**
	 * Text from the "recommended_distance" argument; when it is null the warning container keeps
	 * the visibility the layout gives it.
	 */
	private String mRecommendedDistance;
	private LinearLayout mRecommendedTextViewContainer;
	private TextView mScaleError;

	public interface PixelationWarningBtnClickListener{
		public void onPixelationWarningClick();
	}

	private PixelationWarningBtnClickListener mPixelationWarningCallBack;

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement PixelationWarningBtnClickListener, or this cast throws
		// ClassCastException when the dialog attaches.
		mPixelationWarningCallBack = (PixelationWarningBtnClickListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the dialog is created; getArguments() returns null
		// otherwise and this call throws.
		mRecommendedDistance = getArguments().getString("recommended_distance");

		Constants.debugLog(TAG, "mRecommendedDistance: " + mRecommendedDistance);

		// Read once per creation, so a later change to the project's maximum only takes effect
		// when the dialog is created again.
		mMaxScaleFactor = Project.getInstance().getMaximumScaleFactor();

		Constants.debugLog(TAG, "mMaxScaleFactor: " + mMaxScaleFactor);

	}

	public ScaleSliderView() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.scale_slider_layout, container, false);
		initViews(view);
		initSeekBar();
		// Runs after initViews because it needs the container and text views found there.
		showPixelationWarning(mRecommendedDistance);
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		//Disable the title bar in the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Make the background of the dialog transparent always
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public void setScaleSliderListener(final ScaleSliderListener scaleSliderListener) {
		mScaleSliderListener = scaleSliderListener;
	}

	/**
	 * Initializes TextView,Slider widget etc
	 * @param view
	 */
	private void initViews(final View view) {
		// Keeps the soft keyboard from opening by itself when the dialog appears; the user opens
		// it by tapping the percentage field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mScaleError = (TextView) view.findViewById(R.id.scale_error_view);
		mRecommendedTextView = (TextView) view.findViewById(R.id.recommended_distance);
		mRecommendedTextViewContainer = (LinearLayout) view.findViewById(R.id.recommended_distance_container);
		mScalePercentageEditText = (EditText) view.findViewById(R.id.scale_percentage);
		mScalePercentageEditText.setOnEditorActionListener(mScaleEditActionListener);
		mScalePercentageEditText.setOnTouchListener(mScaleEditTouchListener);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekBar);

		TextView scaleText = (TextView) view.findViewById(R.id.scale_text);
		scaleText.append(" :");
		hideKeyBoard(view);
	}

	private void hideKeyBoard(final View view) {
		InputMethodManager imm =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mScalePercentageEditText.getWindowToken(), 0);
		// Besides hiding the keyboard, this attaches onClick to the pixelation warning image; no
		// other code here registers that listener.
		view.findViewById(R.id.pixelation_warning_image).setOnClickListener(this);
	}

	private View.OnTouchListener mScaleEditTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mScalePercentageEditText.setCursorVisible(true);
			// Returning false lets the EditText still handle the touch, so focus and cursor
			// placement work as usual; the editor action hides the cursor again.
			return false;
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mScaleSliderListener != null) {
				mScaleSliderListener.onScaleSliderValueChangeEnded();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (mScaleSliderListener != null) {
				mScaleSliderListener.onScaleSliderValueChangeBegin();
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// fromUser is ignored, so programmatic setProgress calls are handled like drags; the
			// first setProgress in initSeekBar runs before this listener is attached and sends
			// nothing.
			handleScaleSliderProgressChange(progress);

		}
	};

	/**
	 * Top of both the percentage range and the slider range; loaded in onCreate.
	 */
	private float mMaxScaleFactor;

	/**
	 * Initialize SeekBar with values range.
	 */
	private void initSeekBar() {

		float currentSceneScaleFactor = Project.getInstance().getCurrentSceneScaleFactor();

		Constants.debugLog(TAG, "currentSceneScaleFactor: " + currentSceneScaleFactor);

		float scalePercentage = getScalePercentageFromScaleFactor(currentSceneScaleFactor);

		Constants.debugLog(TAG, "scalePercentage: " + scalePercentage);

		float sliderPosition = getSliderPositionForPercentage(scalePercentage);

		Constants.debugLog(TAG, "sliderPosition: " + sliderPosition);

		// Example: with a maximum of 3 the slider max is (3 − 1) × 10000 = 20000, and a current
		// factor of 2 gives 50% and position 10000.
		int maxSliderValue = getSliderValueForScaleFactor(mMaxScaleFactor);

		Constants.debugLog(TAG, "maxSliderValue: " + maxSliderValue);

		mSeekBar.setMax(maxSliderValue);
		// On a 20000 range, position 2 is 0.01%; the text still shows the exact percentage
		// computed above, not this raised value.
		if (sliderPosition == 0) {
			// Start the slider slightly above zero when the scale factor is the identity.
			sliderPosition = 2.0f;
		}
		// The cast truncates, so 10000.7 becomes 10000.
		mSeekBar.setProgress((int) sliderPosition);
		setScalePercentageText(scalePercentage);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
	}

	private TextView.OnEditorActionListener mScaleEditActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String scaleEditStr = mScalePercentageEditText.getText().toString();
				// Input that doesn't parse as a float falls back to 0%, which is then applied like
				// any typed value.
				float scalePercentage = 0f;
				try {
					scalePercentage = Float.parseFloat(scaleEditStr);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				// Clamping keeps the slider position within 0 to its max; typing 150, for example,
				// acts as 100.
				if (scalePercentage < 0) {
					scalePercentage = 0f;
				} else if (scalePercentage > 100f) {
					scalePercentage = 100f;
				}
				float sliderPosition = getSliderPositionForPercentage(scalePercentage);

				// getView() is null once the fragment's view is gone, and then the slider is not
				// touched.
				if(getView() != null) {
					mSeekBar.setProgress((int) sliderPosition);
				}

				// Passes the unrounded float position rather than the truncated int, so the
				// reported factor follows the typed percentage; the setProgress above also fires
				// onProgressChanged when the progress actually changes.
				handleScaleSliderProgressChange(sliderPosition);

			}
			mScalePercentageEditText.setCursorVisible(false);
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	};

	/**
	 * This method calculates percentage from progress.
	 *
	 * @param progress
	 */
	private void handleScaleSliderProgressChange(final float progress) {
		Constants.debugLog(TAG, "handleScaleSliderProgressChange: sliderPosition: " + progress);

		float percentage = getPercentageForSliderPosition(progress);
		Constants.debugLog(TAG, "handleScaleSliderProgressChange: percentage: " + percentage);

		// Progress at or below zero means factor 1; the error view shows then and hides for any
		// positive progress.
		if(progress <= 0) {
			mScaleError.setVisibility(View.VISIBLE);
		} else {
			mScaleError.setVisibility(View.INVISIBLE);
		}
		setScalePercentageText(percentage);
		// Example with a maximum of 3: progress 5000 gives 5000 / 20000 × 100 = 25%, and the
		// factor is 2 × 0.25 + 1 = 1.5.
		float scaleFactor = getScaleFactorFromScalePercentage(percentage);
		Constants.debugLog(TAG, "Final scale factor : " + scaleFactor);
		notifyScaleFactorChange(scaleFactor);
	}

	/**
	 * Notifies the listener of a scale value change
	 * @param scaleFactor
	 */
	private void notifyScaleFactorChange(final float scaleFactor) {
		if (mScaleSliderListener != null) {
			mScaleSliderListener.onScaleValueChanged(scaleFactor);
		}
	}

	/**
	 * Clamps the percentage value to zero or above and sets it in the percentage TextView.
	 *
	 * @param scalePercentage
	 */
	private void setScalePercentageText(final float scalePercentage) {
		Constants.debugLog(TAG, "scalePercentage : " + scalePercentage);
		// A current scene factor below 1 yields a negative percentage in initSeekBar; it is shown
		// as 0.
		float minPercentage = 0f;
		float percentage = scalePercentage;
		if (percentage < minPercentage) {
			percentage = minPercentage;
		}

		String stringToShow = MathUtility.getFormattedFloat(percentage);
		mScalePercentageEditText.setText(stringToShow);
	}

	/**
	 * Shows pixelation warning
	 * @param recommendedDistance
	 */
	public void showPixelationWarning(final String recommendedDistance) {
		// A null distance leaves the container's visibility unchanged rather than hiding it.
		if(recommendedDistance != null) {
			mRecommendedTextViewContainer.setVisibility(View.VISIBLE);
			mRecommendedTextView.setText(recommendedDistance);
		}

	}
	/**
	 * Hides pixelation warning
	 */
	public void hidePixelationWarning() {
		// INVISIBLE keeps the container's space in the layout.
		mRecommendedTextViewContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Listener that gives callbacks pixelation warning button click.
	 * @param view
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.pixelation_warning_image:
				//Trigger a callback to the designer
				mPixelationWarningCallBack.onPixelationWarningClick();
				// Only the warning image closes the dialog here; other ids fall through to
				// default.
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Callbacks for scale slider events.
	 */
	public interface ScaleSliderListener {

		/**
		 * The scale value changed
		 *
		 * @param value new scale value.
		 */
		void onScaleValueChanged(float value);

		void onScaleSliderValueChangeEnded();

		void onScaleSliderValueChangeBegin();

		Placing getPlacing();

	}

	private float getScaleFactorFromScalePercentage(float percentage) {
		// Inverse of getScalePercentageFromScaleFactor: 0% gives 1 and 100% gives the maximum.
		return (mMaxScaleFactor - MIN_SCALE_FACTOR) * (percentage / 100) + MIN_SCALE_FACTOR;
	}

	private float getScalePercentageFromScaleFactor(float scaleFactor) {
		return (scaleFactor - MIN_SCALE_FACTOR) / (mMaxScaleFactor - MIN_SCALE_FACTOR) * 100;
	}

	private int getSliderValueForScaleFactor(float scaleFactor) {
		// Truncates toward zero; a factor of 1.23456 gives 2345.6, returned as 2345.
		return (int) ((scaleFactor - MIN_SCALE_FACTOR) * SLIDER_MULTIPLIER);
	}

	private float getSliderPositionForPercentage(float percentage) {
		float sliderMax = getSliderValueForScaleFactor(mMaxScaleFactor);
		float sliderMin = getSliderValueForScaleFactor(MIN_SCALE_FACTOR); //This is typically 0

		// sliderMin is 0 because factor 1 maps to 0, so this is sliderMax × percentage / 100; 25%
		// of 20000 is 5000.
		return (sliderMax - sliderMin) * percentage / 100;
	}

	private float getPercentageForSliderPosition(float progress) {
		float sliderMax = getSliderValueForScaleFactor(mMaxScaleFactor);
		float sliderMin = getSliderValueForScaleFactor(MIN_SCALE_FACTOR); // This is typically 0

		// Inverse of getSliderPositionForPercentage; progress 10000 on a 20000 range gives 50%.
		return progress / (sliderMax - sliderMin) * 100;
	}

}
