package com.hp.wallartsolutions2.designerscreen.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Project;

/**
 * Drawer fragment of the designer screen. Among other things it validates wall size
 * input, shows size errors, updates drawer titles, enables or disables resize and canvas
 * controls, and refreshes the drawer in the background.
 */
public class DesignerDrawerFragment extends Fragment
        implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener,
        PatternsDataFetcher.OnPatternDesignSearchListener,
        AlertDialogFragment.OnAlertDialogFramentBtnClickListener,
        ThemeUnlockerDialog.OnThemeAuthenticationComplete,
        FotoliaItemsProviderTask.OnFotoliaSearchListener,
        View.OnClickListener,
        DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
        MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack {

    //region private fields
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
     * Button to update Project size during Project creation
     */
    private Button mBtnUpdateProjectSize;
    /**
     * Button to update Canvas row and column count during Project creation
     */
    private Button mBtnCanvasRowCol;
    /**
     * TextView for showing Error meassage during Project creation
     */
    private TextView mWallErrorText;
    /**
     * Reference of {@link com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity}
     */
    private DesignerActivity mDesignerActivity;
    /**
     * PullToRefreshAdapterView View component
     */
    private PullToRefreshGridView mPullToRefreshAdapterView;

    /**
     * Radio group for Canvas.
     */
    private RadioGroup mRadioGroup;

    private boolean mIsDisableNextProjectErrorCase = false;

    private String mProjectCategory;


    /**
     * Used only to build the text of the maximum-area error, treated as square feet; validation
     * uses WALL_MAXIMUM_SIZE.
     */
    private static final int WALL_MAXIMUM_WIDTH = 999;

    private static final int WALL_MINIMUM_WIDTH = 24;//in inches

    private static final int WALL_MINIMUM_HEIGHT = 50;//in inches

    /**
     * Maximum wall height in inches, 1176 = 98 ft × 12, which is why the metric message converts
     * 98 feet.
     */
    private static final int WALL_MAXIMUM_HEIGHT = 1176;

    /**
     * Wall area limit in square inches, 999 sq ft × 144 = 143856; validation checks width × height
     * against this value.
     */
    private static final int WALL_MAXIMUM_SIZE = 143856;

    private enum DrawerState {
        DEFINE_YOUR_ROOM,
        LAYOUT,
        DESIGN
    }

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

        // Hide any earlier error first, so a passing size leaves no stale message; setErrorMessage
        // shows the view again on failure.
        mWallErrorText.setVisibility(View.GONE);


        float totalWidthInches;
        float totalHeightInches;
        // Only the imperial unit string skips conversion; any other unit system is treated as
        // metric and converted to inches.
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

        boolean isWallSizeLessThanMinimum = totalWidthInches < WALL_MINIMUM_WIDTH
                || totalHeightInches < WALL_MINIMUM_HEIGHT;

        // Width has no limit of its own: only area and height are capped. For example, 100 × 1000
        // inches gives 100000 sq in and a height under 1176, so it passes.
        boolean isWallSizeMoreThanMaximum = totalWidthInches * totalHeightInches
                > WALL_MAXIMUM_SIZE || totalHeightInches > WALL_MAXIMUM_HEIGHT;

        // If the wall dimension is less than walls minimum or more than walls maximum
        if (isWallSizeLessThanMinimum || isWallSizeMoreThanMaximum) {
            isEnabled = false;
        }

        // For poster or canvas, check if dimension is more than poster dimension or canvas dimension
        if (Project.getInstance().isPoster() || Project.getInstance().isCanvas()) {
            // A poster or canvas must fit inside the wall. Its width and height are compared
            // directly with the inch values computed above.
            isEnabled = (isEnabled && Project.getInstance().getWidth() <= totalWidthInches &&
                    Project.getInstance().getHeight() <= totalHeightInches);
        }

        if (!isEnabled) {
            mWallErrorText.setTextColor(Color.RED);
            // Set true on every failed check and false on every passing one, so it always reflects
            // the latest validation.
            mIsDisableNextProjectErrorCase = true;
            enableNextSubmitBtn(false);

            isEnabled = false;

            String sqSizeUnitString = getString(R.string.feet_shortform);
            String majorUnitString = getString(R.string.inch_shortform);

            // Imperial labels carry a trailing inch mark; the maximum labels have none, because
            // their unit is passed separately.
            String wallMinimumWidth = String.format("%d\"", WALL_MINIMUM_WIDTH);
            String wallMinimumHeight = String.format("%d\"", WALL_MINIMUM_HEIGHT);

            String wallMaximumHeight = String.format("%d", WALL_MAXIMUM_HEIGHT);
            String wallMaximumSize = String.format("%d", WALL_MAXIMUM_WIDTH);

            // If units system is set to 'Metric' then convert sizes from Imperial to Metric
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {

                sqSizeUnitString = getString(R.string.meters_shortform);
                majorUnitString = getString(R.string.cm_shortform);

                // Zero feet plus the minimum in inches gives the minimum in centimetres; the
                // minimums are kept in inches only.
                float minWidthAsFeet = 0;
                float minWidthInInches = WALL_MINIMUM_WIDTH;

                wallMinimumWidth = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(minWidthAsFeet, minWidthInInches)));

                float minHeightAsFeet = 0;
                float minHeightInInches = WALL_MINIMUM_HEIGHT;

                wallMinimumHeight = String.format(mDesignerActivity.getString(R.string.cm_unit), MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(minHeightAsFeet, minHeightInInches)));

                // 98 ft with zero inches equals WALL_MAXIMUM_HEIGHT, converted to centimetres for
                // the message.
                float maxWidthAsFeet = 98;
                float maxWidthInInches = 0;

                wallMaximumHeight = MathUtility.getFormattedFloat(MathUtility.calculateCentimetersFrom(maxWidthAsFeet, maxWidthInInches));

                // The 999 sq ft area label is converted to square metres; the area check itself
                // still runs in square inches.
                float maxWidthInFeet = WALL_MAXIMUM_WIDTH;
                wallMaximumSize = MathUtility.getFormattedFloat(MathUtility.convertSqaureFootToMeterSqaure(maxWidthInFeet));
            }

            // Only the first matching message is shown, in this order: area, height, both
            // minimums, one minimum, then poster or canvas fit. Each test repeats a condition from
            // above, so a failed wall always gets a message.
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
            // White restores the colour used when no error is shown; the text itself stays hidden
            // from the start of the check.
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
        // Made visible here because isValidSize hides the error view at the start of each check.
        mWallErrorText.setVisibility(View.VISIBLE);
        mWallErrorText.setText(errorMsg);
    }

    private void initiatePosterResizeView() {
        View wallResizeView = getView();
        // Does nothing before the fragment's view exists, and the fields stay unbound. Later calls
        // to the resize helpers depend on them.
        if (wallResizeView != null) {
            mWidthBox = (EditText) wallResizeView.findViewById(R.id.wall_width);
            mHeightBox = (EditText) wallResizeView.findViewById(R.id.wall_height);
            mBtnUpdateProjectSize = (Button) wallResizeView.findViewById(R.id.update_wall_size_btn);
            // Display the container view for a poster
            setupProjectSizeContainerView(wallResizeView);
            // Setting the text
            setBtnTextAsUnderlined();
            mBtnUpdateProjectSize.setVisibility(View.VISIBLE);
        }
    }

    private void initCoverOrDecalViews() {
        View wallResizeView = getView();
        if (wallResizeView != null) {
            mWidthBox = (EditText) wallResizeView.findViewById(R.id.wall_width);
            mHeightBox = (EditText) wallResizeView.findViewById(R.id.wall_height);
            mBtnUpdateProjectSize = (Button) wallResizeView.findViewById(R.id.update_wall_size_btn);
            // Display the container view for a poster
            setupProjectSizeContainerView(wallResizeView);
            // Setting the text
            setBtnTextAsUnderlined();
            mBtnUpdateProjectSize.setVisibility(View.VISIBLE);
            // Unlike the poster path, dimensions are filled in here, after the boxes are bound.
            setDimension();
        }
    }


    private class DrawerRefreshingTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgressDailog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep is the only background work. It keeps the progress dialog and
                // pull-to-refresh indicator up for about a second. An interruption only logs and
                // the refresh still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread: refresh the drawer, end the pull-to-refresh animation, then
            // hide the dialog before any network error dialog appears.
            refreshBottomDrawer();
            mPullToRefreshAdapterView.onRefreshComplete();
            DialogUtils.hideProgressDialog();
            if (!NetworkCheckUtility.isNetworkAvailable(mDesignerActivity)) {
                mDesignerActivity.showNetworkErrorDialogWithoutFinish(-100);
            }
        }
    }


    /**
     * Set's the drawer title for the given drawer step based on the Project Category
     */
    private void updateDrawerMainTitle(DrawerState drawerState) {
        // A null state throws NullPointerException at the switch; the default branch is never
        // reached for a non-null value.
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


    /**
     * mProjectCategory must be non-null. Matching ignores case, and an unmatched category leaves
     * the title unchanged.
     */
    private void updateFirstNavigationTitle() {
        // Check for Project Category of the Project being created and set proper drawer title.
        if (mProjectCategory.equalsIgnoreCase("wallpaper")) {
            updateDrawerTitle(getString(R.string.define_your_room));
        } else if (mProjectCategory.equalsIgnoreCase("poster")) {
            updateDrawerTitle(getString(R.string.size_and_color));
        } else if (mProjectCategory.equalsIgnoreCase("canvas")) {
            updateDrawerTitle(getString(R.string.room_layout));
        } else if (mProjectCategory.equalsIgnoreCase("cutout")) {
            updateDrawerTitle(getString(R.string.define_your_room));
        }
    }

    /**
     * Canvas gets its own second-step title; the other categories share the layout title.
     */
    private void updateSecondNavigationTitle() {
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
        updateDrawerTitle(getString(R.string.design));
    }

    /**
     * 3D mode is simply 2D mode switched off.
     */
    public void set3dMode() {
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
        // Parsed before setCanvasFrameColor, so a malformed code throws IllegalArgumentException
        // before the frame colour changes. For example, "FF0000" becomes "#FF0000".
        int color = Color.parseColor("#" + colorCodeFromFotoda);
        setCanvasFrameColor(colorCodeFromFotoda);
        if (wallResizeView != null) {
            View canvasFinishingColorView = wallResizeView.findViewById(R.id.finishing_color);
            canvasFinishingColorView.setBackgroundColor(color);
        }

    }

    /**
     * The update button is enabled only when the entered size differs from the project's current
     * size. Disabling always turns it off along with the inputs.
     */
    private void enableCanvasOrPosterResizeOption(boolean enable) {
        if (enable) {
            Project project = Project.getInstance();
            float width = MathUtility.convertStringToFloat(mWidthBox.getText().toString());
            float height = MathUtility.convertStringToFloat(mHeightBox.getText().toString());
            float max_width;
            float max_height;

            if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
                // In metric, the project's imperial size is converted first, so it matches the
                // units typed into the boxes.
                max_width = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(0, project.getWidth()));
                max_height = MathUtility.convertStringToFloat(MathUtility.getConvertedWidthFromImperialSystem(0, project.getHeight()));
            } else {
                // imperial system show values u get.
                max_width = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(project.getWidth()));
                max_height = MathUtility.convertStringToFloat(MathUtility.getFormattedFloat(project.getHeight()));
            }

            // Both sides go through getRoundedDecimal, so a box showing the current project size
            // counts as unchanged and the update button stays disabled.
            if (getRoundedDecimal(width) == getRoundedDecimal(max_width) && getRoundedDecimal(height) == getRoundedDecimal(max_height)) {
                mBtnUpdateProjectSize.setEnabled(false);
            } else {
                mBtnUpdateProjectSize.setEnabled(true);
            }
            enableCanvasPosterOption(true);

        } else {
            mBtnUpdateProjectSize.setEnabled(false);
            enableCanvasPosterOption(false);
        }
    }

    private void enableCanvasPosterOption(boolean isEnable) {
        mWidthBox.setEnabled(isEnable);
        mHeightBox.setEnabled(isEnable);

        Project project = Project.getInstance();
        // Row, column and radio controls change only for a canvas; poster and cover projects touch
        // only the width and height boxes.
        if (project.isCanvas()) {
            mRowCount.setEnabled(isEnable);
            mColumnCount.setEnabled(isEnable);
            if (isEnable) {
                long row = project.getCanvasRowsCount();
                long column = project.getCanvasColumnsCount();
                // Long.parseLong throws NumberFormatException on empty or non-numeric text, so the
                // row and column boxes must hold whole numbers before enabling.
                long row_col = Long.parseLong(mRowCount.getText().toString());
                long column_col = Long.parseLong(mColumnCount.getText().toString());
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
            // Radio buttons are toggled only for a constrained canvas; other canvases keep their
            // current state.
            int count = mRadioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                mRadioGroup.getChildAt(i).setEnabled(isEnable);
            }
        }

    }

    private void enableNextSubmitBtn(boolean isEnable) {
        View bottomDrawer = getView();
        // No-op when the view is gone. Otherwise the layout must contain nxt_submit_btn, or the
        // cast result is null.
        if (bottomDrawer != null) {
            Button nextBtn = (Button) bottomDrawer.findViewById(R.id.nxt_submit_btn);
            nextBtn.setEnabled(isEnable);
        }

    }
}
