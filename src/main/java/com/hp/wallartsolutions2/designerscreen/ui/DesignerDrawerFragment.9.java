package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.MaterialAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.FotoliaItemsProviderTask;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.PatternDesignerInfo;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer next to the designer canvas. It lists placeables such as themes, backgrounds, wall
 * layouts, Fotolia images and user photos, and receives the callbacks of the dialogs, searches and
 * adapters it opens.
 */
public class DesignerDrawerFragment extends Fragment implements NotificationManager.Observer,
        ImageUploadFragmentDialog.OnUserPhotoAddedListener, FotoliaItemsProviderTask.OnFotoliaSearchListener,
        AlertDialogFragment.OnAlertDialogFramentBtnClickListener, ThemeUnlockerDialog.OnThemeAuthenticationComplete,
        PatternsDataFetcher.OnPatternDesignSearchListener, DesignerDrawerAdapter.OnPatterDesignInfoBtnClickListener,
        MaterialAdapter.Listener,
        InstagramDialogFragment.InstagramCallBack,
        View.OnClickListener {


    protected static final String TAG = DesignerDrawerFragment.class.getSimpleName();
    //Stack of the placeable lists shown in the drawer
    private Stack<ArrayList<Placeable>> mPlaceabeListStack = new Stack<>();
    //Varibale to hold the instance of DesignerActivity
    private DesignerActivity mDesignerActivity;
    private Placeable mCurrentPlaceable;//Variable to hold recently selected
    // placeable may be Theme / background  / wall layout/Fotolia images/ UserPhoto
    private DesignerDrawerAdapter mDesignerDrawerAdapter;

    private EditText mWallWidth;
    private EditText mWallHeight;
    private Button mWallSizeUpdateBtn;
    private TextView mWallErrorText;
    private TextView mWallWidthUnit;
    private TextView mWallHeightUnit;


    private void showFotoliaSearchResultsDialog(String message) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment(
                message,
                null,
                getString(R.string.ok));


        alertDialogFragment.setAlertDialogListener(this);
        // Any earlier dialog under the same tag is removed first, so repeated failures never stack
        // alerts.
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
        // -1 means no specific string resource was given, so a generic message is used.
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
            selectedTheme.setNeedsAuthenetication(false);
            saveSelectedTheme(selectedTheme); //Save selected theme
            updateStack(selectedTheme);
            // The order matters. The unlocked theme is saved and its stack entry is updated before
            // handleThemeClick runs, so the reselection sees it as not needing authentication. The
            // argument is mCurrentPlaceable, not selectedTheme.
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
        // Precondition: the stack must hold at least one list. Vector.lastElement throws
        // NoSuchElementException on an empty stack.
        ArrayList<Placeable> placeableArrayList = mPlaceabeListStack.lastElement();
        for (Placeable placeable : placeableArrayList) {
            // Every placeable in the top list with the same id is unlocked, not just the first
            // one. The theme id must not be null.
            if (selectedTheme.getId().equals(placeable.getId())) {
                placeable.setThemeAuthenticationNeeded(false);
            }
        }
    }

    private void addBackButtonTheme(ArrayList<Placeable> placeableArrayList) {
        Theme backBtnTheme = getBackButtonThemeItem();
        Placeable backBtnPlaceable = getThemePlaceable(backBtnTheme);
        if (!placeableArrayList.contains(backBtnTheme)) {
            // Putting the back button at index 0 keeps it in the first grid cell.
            placeableArrayList.add(0, backBtnPlaceable);//Adding the back button at the first place
        }
    }

    @Override
    public void onPatternsSearchResponse() {
        //Pattern design background search complete
        DialogUtils.dismissProgress();  //Dismiss the progress dialog
        Theme currentTheme = mDesignerActivity.getCurrentTheme();
        if (currentTheme != null && currentTheme.isPatternDesigneTheme()) {
            // A finished search changes the drawer only while the current theme is a pattern
            // design theme.
            initPatternsBackgroundDrawer(true);
        }
    }

    @Override
    public void onPatternColorList(int responseCode, ArrayList<String> colorStrings, String sceneName, View v) {

    }

    @Override
    public void onPatternInfoBtnClicked(final View view, String selectedPatternId) { // View specific pattern designer info
        final UserPhoto userPhoto = PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(selectedPatternId);//Get the corresponding user photo object for selected patter id
        // The request is sent only when the photo has no designer info loaded yet. Otherwise the
        // cached info is shown at once.
        if (userPhoto != null && !userPhoto.isDesignerInfoAvailable()) {
            //Show the progress dialog and get Designer object from API
            DialogUtils.showProgress(getActivity(), getString(R.string.loading));
            int designerId = userPhoto.getDesignerInfo().getId();
            String url = "https://designer.patterns.example/pattern_design_api/designer_info?search_parameters[designerId]=" + designerId;
            RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
                @Override
                public void onSuccess(String response) {
                    //Get the designer info ot from data and show popup
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String designerData = jsonObject.getString("designer");
                        PatternDesignerInfo patternDesignerInfo = (PatternDesignerInfo) JsonParser.parseStringToObject(designerData, PatternDesignerInfo.class);
                        //update the user photo object
                        userPhoto.setDesignerInfo(patternDesignerInfo);
                        showPopUpDesignPatternInfo(view, userPhoto);
                    } catch (JSONException e) {
                        // If the JSON is malformed or has no "designer" key, no popup appears. The
                        // progress dialog is still dismissed and the adapter flag is still
                        // cleared, because those calls come after the catch.
                        e.printStackTrace();
                    }
                    DialogUtils.dismissProgress();
                    mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);

                }

                @Override
                public void onFailure(VolleyError error) {
                    // The adapter's pattern-info flag is cleared on every outcome: success,
                    // failure, popup dismiss and search failure.
                    mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
                    DialogUtils.dismissProgress();
                    // -1 stands for no HTTP response, such as a timeout or no connection. It is
                    // passed on so the error dialog can tell this apart from a real status code.
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    mDesignerActivity.showNetworkErrorDialogWithoutFinish(statusCode);//Show error dialog to user

                }
            });
        } else {
            showPopUpDesignPatternInfo(view, userPhoto);
        }

    }

    public void showPopUpDesignPatternInfo(View view, UserPhoto userPhoto) {
        View layout = View.inflate(getActivity(), R.layout.design_pattern_info, null);
        ProgressBar progress_img = (ProgressBar) layout.findViewById(R.id.image_progress);

        final PopupWindow popup = new PopupWindow(getActivity());

        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);
        // PopupWindow needs a non-null background for an outside touch to dismiss it when
        // focusable. The null bitmap draws nothing.
        popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup by any route clears the adapter's pattern-info flag.
                mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
            }
        });

        TextView title = (TextView) layout.findViewById(R.id.design_title);
        TextView design_details = (TextView) layout.findViewById(R.id.designer_details);
        // Long designer details scroll inside the TextView instead of growing the popup.
        design_details.setMovementMethod(new ScrollingMovementMethod());

        CustomNetworkImageView profile_img = (CustomNetworkImageView) layout.findViewById(R.id.designer_profile_img);

        Button viewDesignDetails = (Button) layout.findViewById(R.id.view_designer_details);
        Button viewDesignProfile = (Button) layout.findViewById(R.id.view_designer_profile);

        PatternDesignerInfo designerInfo = userPhoto.getDesignerInfo();
        String name = designerInfo.getName();
        if (name == null) {
            name = "";
        }
        title.setText(name);
        // design_by takes three values in order: display, country name and description. A null
        // value prints as "null".
        String infoToDisplay = String.format(getString(R.string.design_by), designerInfo.getDisplay(), designerInfo.getCountryName(), userPhoto.getDescription());
        design_details.setText(infoToDisplay);

        profile_img.downloadAndSetImage(designerInfo.getProfileImageUrl(),progress_img);
        setListenersForExternalWebView(viewDesignDetails, userPhoto.getDetailsUrl());
        setListenersForExternalWebView(viewDesignProfile, designerInfo.getProfileUrl());
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void setListenersForExternalWebView(Button btn, final String url) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the url in whichever app handles ACTION_VIEW.
                Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onPatternsSearchFailure(int errorRes) {
        //Pattern design background search failed
        DialogUtils.dismissProgress();  //Dismiss the progress dialog
        // -1 maps to the unknown error text. Any other value is used as a string resource id.
        int message = errorRes == -1 ? R.string.unknown_error : errorRes;
        AlertDialogFragment networkErrorDialog = new AlertDialogFragment(getString(message), null, null, getString(R.string.ok));
        // No listener is set, so the button presses are not reported back to this fragment.
        networkErrorDialog.setAlertDialogListener(null);
        networkErrorDialog.show(getFragmentManager(), "tag_alert_dilaog_fragment");
        mDesignerDrawerAdapter.setPatternInfoButtonClicked(false);
    }

    public void showHideWatermarkButton(boolean resourceReady) {
        // getView() is null before the view is created and after it is destroyed.
        enableOrDisablAugmentReality(getView(), resourceReady);
    }

    private void hideDefineYourRoomLayout() {
        // Like the other show/hide helpers, this does nothing while the fragment has no view.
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
        View rootView = getView();
        if (rootView != null) {
            // The layout option container always shows the grid at full parent height, whatever
            // the screen size.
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
        View rootView = getView();
        if (rootView != null) {
            PullToRefreshGridView listContainer = (PullToRefreshGridView) rootView.findViewById(R.id.listview);
            ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams(); //Get the layout params
            if (show) {
                // When the grid is shown for a design, its height depends on the physical screen
                // size.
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

    /**
     * The views must be bound before data is set. setWallResizeData dereferences the fields that
     * initWallResizeViews assigns, and those stay null if the view does not exist yet.
     */
    public void initiateWallResizeView() {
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
            // One watcher serves both fields.
            mWallWidth.addTextChangedListener(mWallSizeTextWatcher);
            mWallHeight.addTextChangedListener(mWallSizeTextWatcher);

            mWallSizeUpdateBtn = (Button) rootView.findViewById(R.id.update_wall_size_btn);
            setWallUpdateBtnUnderlinedText();

            mWallSizeUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSize();
                    // The button stays disabled after an update, whether or not the sizes were
                    // valid.
                    mWallSizeUpdateBtn.setEnabled(false);
                }
            });
        }
    }

    private void setWallUpdateBtnUnderlinedText() {
        String updateText = getString(R.string.update_sizes);
        SpannableString spannableString = new SpannableString(updateText);
        // The underline spans the whole label, from 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, updateText.length(), 0);
        mWallSizeUpdateBtn.setText(spannableString);
    }

    public void setWallResizeData() {
        // The project keeps wall sizes in inches. In metric mode they are converted to cm for
        // display, and the units switch to cm.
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
        // The fields now show the stored values, so there is nothing to update until the user
        // edits them.
        mWallSizeUpdateBtn.setEnabled(false);
    }

    private void updateSize() {
        float width = MathUtility.convertStringToFloat(mWallWidth.getText().toString());
        float height = MathUtility.convertStringToFloat(mWallHeight.getText().toString());
        // Sizes that fail validation send no notification.
        if (isValidSize(width, height)) {
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), mDesignerActivity.getString(R.string.metric))) {
                // Metric input is converted back to inches, because observers and the project work
                // in inches.
                width = MathUtility.calculateInchesFromForMetric(width);
                height = MathUtility.calculateInchesFromForMetric(height);
            }
            sendProjectValuesChangNotification(width, height);

        }
    }

    private void sendProjectValuesChangNotification(float width, float height) {

        // code to send notification for resize view to handle the resize to these values
        Bundle b = new Bundle();
        // Observers of "project_values_changed" read these exact keys, so all three strings must
        // stay in step with them.
        b.putFloat("project_width", width);
        b.putFloat("project_height", height);
        NotificationManager.getInstance().notifyObservers("project_values_changed", b);
    }


}
