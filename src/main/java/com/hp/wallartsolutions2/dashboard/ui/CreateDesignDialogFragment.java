/*
 * Runs a multi-step dialog for starting a project for the partner passed in the arguments.
 * Capturing a wall opens a live preview screen, while creating a design switches to a detail form.
 * That switch fetches the partner's supported products into the shared SupportedApps singleton and
 * keeps the form disabled until the reply arrives. The design type button swaps to a project type
 * list, where picking a type sets mDesignType and returns to the form. The create button, enabled
 * once a type and a name both exist, starts the designer screen with type, name, tags and partner,
 * then dismisses the dialog.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.RoundedImageView;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.dashboard.model.SupportedApps;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CreateDesignDialogFragment extends DialogFragment implements OnClickListener, TextWatcher {
    private LinearLayout mDialogRoot;
    private TextView mDialogTitle;
    private EditText mDesignNameEdittext, mDesignTypeTextView;
    private MultiAutoCompleteTextView mDesignTagAutoCompleteview;
    private Button mCreateProjectBtn;
    private ProgressBar mProgressBar;
    private View mCanvasBtn, mDecalBtn, mPosterBtn, mWallCoverBtn, mDesignTypeBtn, mCancelBtn;
    private LinearLayout mCreateOptionsLayout, mDesignDetailLayout, mProjectTypeLayout, mCompanyDetailLayout;
    private String mDesignType, mDesignName, mDesignTag;
    /**
     * Key under which the partner travels, both in this fragment's arguments and in the intent to
     * the designer screen.
     */
    private static final String EXTRA_PARTNER = "com.hp.wallartsolutions2.partner";
    private Partner mPartner;
    /**
     * Tag text color, parsed at the end of init and applied by getBlueText.
     */
    private int mTagsBlueColor;
    public static CreateDesignDialogFragment newInstance(Partner partner) {
        CreateDesignDialogFragment aboutDialogFragment = new CreateDesignDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PARTNER, partner);
        aboutDialogFragment.setArguments(bundle);
        return aboutDialogFragment;
    }

    public CreateDesignDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mPartner is set before loadCompanyInfo reads it
        // during init.
        Bundle bundle = getArguments();
        if (bundle != null)
            mPartner = bundle.getParcelable(EXTRA_PARTNER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adjust-resize shrinks the dialog window when the keyboard opens, so the form fields stay
        // reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both the fragment and its dialog are non-cancellable, so the dialog closes only through
        // the cancel, capture or create actions.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_design_fragment_layout, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tag handling is wired here, after init has already found the tag field in onCreateView.
        setTagsAdapter();
    }

    private void setTagsAdapter() {
        // A threshold of 1 shows suggestions after the first typed character.
        mDesignTagAutoCompleteview.setThreshold(1);
        Set<String> tagSet = DashboardActivity.getTags();
        ArrayAdapter<String> tagsAdapter = null;
        // When DashboardActivity returns no tag set, no adapter or comma tokenizer is installed,
        // yet the space-to-comma watcher below still runs.
        if (tagSet != null) {
            List<String> tagsList = new ArrayList<>(tagSet);
            tagsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, tagsList);
            mDesignTagAutoCompleteview.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            mDesignTagAutoCompleteview.setAdapter(tagsAdapter);
        }

        mDesignTagAutoCompleteview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Turns a typed space into a tag separator. For example, "sunset " ends in a space
                // after 't', so it becomes "sunset, " and is recolored. Text already ending in ",
                // " is skipped, which also stops the setText inside setTagsInBlueColor from
                // retriggering this watcher without end. The length check guarantees two
                // characters to inspect.
                if (editable != null && editable.length() > 1) {
                    String word = editable.toString();
                    char lastChar = word.charAt(word.length() - 1);
                    char lastButOneChar = word.charAt(word.length() - 2);
                    if (lastChar == ' ' && lastButOneChar != ',') {
                        String tagString = word.trim();
                        tagString = (tagString + ", ");
                        setTagsInBlueColor(tagString);
                    }
                }
            }
        });
        mDesignTagAutoCompleteview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The comma tokenizer inserts a picked suggestion followed by a comma and space,
                // so the whole text is rebuilt in color.
                String tagString = mDesignTagAutoCompleteview.getText().toString();
                setTagsInBlueColor(tagString);
            }
        });
    }

    private void setTagsInBlueColor(String tagString) {
        // Splits on ", " and rebuilds the text with each kept tag colored and followed by ", ",
        // dropping empty pieces and lone spaces. For example, "red, blue, " splits to red and blue
        // and becomes "red, blue, " with both words colored.
        String[] tagArray = tagString.split(", ");
        SpannableStringBuilder finalBlueTagsString = new SpannableStringBuilder();
        for (String tag : tagArray) {
            if (!TextUtils.isEmpty(tag) && !tag.equals(" ")) {
                finalBlueTagsString.append(getBlueText(tag));
                finalBlueTagsString.append(", ");
            }
        }
        mDesignTagAutoCompleteview.setText(finalBlueTagsString);
        // Places the cursor after the last separator so typing continues at the end of the rebuilt
        // text.
        mDesignTagAutoCompleteview.setSelection(finalBlueTagsString.length());
    }

    private SpannableString getBlueText(String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole tag text but not the separator appended after it.
        spannableString.setSpan(new ForegroundColorSpan(mTagsBlueColor), 0, text.length(), 0);
        return spannableString;
    }

    private void init(View view) {
        mDialogRoot = (LinearLayout) view.findViewById(R.id.create_dialog_root);
        mDialogTitle = (TextView) view.findViewById(R.id.create_design_dialog_title);
        mCreateOptionsLayout = (LinearLayout) view.findViewById(R.id.create_option_layout);
        mDesignDetailLayout = (LinearLayout) view.findViewById(R.id.new_design_detail_layout);
        mProjectTypeLayout = (LinearLayout) view.findViewById(R.id.project_type_layout);
        mCompanyDetailLayout = (LinearLayout) view.findViewById(R.id.company_detail_layout);
        mDesignNameEdittext = (EditText) view.findViewById(R.id.design_name_edittext);
        mDesignTagAutoCompleteview = (MultiAutoCompleteTextView) view.findViewById(R.id.design_tag_edittext);
        mDesignTypeTextView = (EditText) view.findViewById(R.id.design_type_text);
        mCreateProjectBtn = (Button) view.findViewById(R.id.create_project_btn);
        mDesignTypeBtn = view.findViewById(R.id.design_type);
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_loading);

        mCanvasBtn = view.findViewById(R.id.canvas_btn);
        mDecalBtn = view.findViewById(R.id.decal_btn);
        mPosterBtn = view.findViewById(R.id.poster_btn);
        mWallCoverBtn = view.findViewById(R.id.cover_btn);

        // Listeners are attached only after all views are found, because setClickListeners uses
        // the stored button fields.
        setClickListeners(view);
        mDesignNameEdittext.addTextChangedListener(this);
        loadCompanyInfo(view);
        // The tag color is set last, but it is first needed by the tag listeners, which
        // onActivityCreated installs later.
        mTagsBlueColor = Color.parseColor("#0397d5");
    }

    private void loadCompanyInfo(View view) {
        RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon_store);
        ProgressBar iconImageProgress = (ProgressBar) view.findViewById(R.id.icon_image_progress);
        // Reads the partner set in onAttach; the icon is downloaded only when an icon URL exists,
        // while the company name is shown either way.
        String iconUrl = mPartner.getIcon();
        String companyName = mPartner.getPartnerName();
        if (!TextUtils.isEmpty(iconUrl)) {
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setAdjustViewBounds(true);
            icon.downloadAndSetImage(iconUrl, iconImageProgress, -1, -1, false);
        }
        ((TextView) view.findViewById(R.id.company_name)).setText(companyName);
    }

    private void setClickListeners(View view) {
        mCancelBtn.setOnClickListener(this);
        mDesignTypeBtn.setOnClickListener(this);
        view.findViewById(R.id.create_design_btn).setOnClickListener(this);
        view.findViewById(R.id.capture_wall_btn).setOnClickListener(this);
        mCanvasBtn.setOnClickListener(this);
        mDecalBtn.setOnClickListener(this);
        mPosterBtn.setOnClickListener(this);
        mWallCoverBtn.setOnClickListener(this);
        mCreateProjectBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each product button stores a type key that is later sent as project_type; the decal
        // button maps to "cutout" and the cover button to "wallpaper".
        switch (view.getId()) {
            case R.id.canvas_btn:
                mDesignType = "canvas";
                updateDesignTypeAndEnableCreateBtn();
                break;

            case R.id.poster_btn:
                mDesignType = "poster";
                updateDesignTypeAndEnableCreateBtn();
                break;

            case R.id.decal_btn:
                mDesignType = "cutout";
                updateDesignTypeAndEnableCreateBtn();
                break;

            case R.id.cancel_btn:
                // The keyboard is hidden before dismissing so it does not stay open once the
                // dialog is gone.
                hideTagsKeyboard();
                dismissDialog();
                break;

            case R.id.create_design_btn:
                handleCreateDesign();
                break;
            case R.id.capture_wall_btn:
                launchCreateWall();
                break;

            case R.id.design_type:
                handleDesignTypeClick();
                break;
            case R.id.create_project_btn:
                hideTagsKeyboard();
                launchDesignerActivity();
                break;

            case R.id.cover_btn:
                mDesignType = "wallpaper";
                updateDesignTypeAndEnableCreateBtn();
                break;

            default:
                break;
        }
    }

    private void handleCreateDesign() {
        hideCreateOptionsLayout();
        showDesignDetailView();
        // The spinner shows and the inputs stay disabled until fetchSupportedAppsData reports
        // back, so no type can be chosen before support is known.
        mProgressBar.setVisibility(View.VISIBLE);
        disableDesignDetailInputs();
        fetchSupportedAppsData();
    }

    private void handleDesignTypeClick() {
        hideTagsKeyboard();
        // The maintenance flag is set by a 503 reply in showNetworkCheckDialog; otherwise the type
        // list opens only when SupportedApps reports apps installed.
        if (SupportedApps.getInstance().isServerMaintainence())
            createNetworkCheckDialog(R.string.server_maintenance);
        else if (SupportedApps.getInstance().areAppsInstalled()) {
            hideDesignDetailView();
            showProjectTypeView();
        } else
            createNetworkCheckDialog(R.string.no_application_installed);
    }

    private void hideTagsKeyboard() {
        mDesignTagAutoCompleteview.clearFocus();
        // The tag field's window token is the dialog window's, so this hides the keyboard
        // whichever field held it.
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mDesignTagAutoCompleteview.getWindowToken(), 0);
    }

    private void goBackToDesignDetail() {
        hideProjectTypeView();
        showDesignDetailView();
        // Focus moves to the type field so the form resumes at the value just chosen.
        mDesignTypeTextView.requestFocus();
    }

    private void updateDesignTypeAndEnableCreateBtn() {
        String designTypeText = "";
        // Maps the stored key to its display label; an unknown key leaves the field empty.
        switch (mDesignType) {
            case "canvas":
                designTypeText = getString(R.string.canvas);
                break;
            case "cutout":
                designTypeText = getString(R.string.wall_decal);
                break;
            case "poster":
                designTypeText = getString(R.string.category_wall_poster);
                break;
            case "wallpaper":
                designTypeText = getString(R.string.wall_covering);
                break;
        }
        mDesignTypeTextView.setText(designTypeText);

        // This only enables the button; the name watcher disables it again if the name is later
        // cleared.
        if (!TextUtils.isEmpty(mDesignNameEdittext.getText().toString())) {
            enableCreateProjectBtn();
        }

        // Returning to the form comes last, so the filled type field is visible when the list
        // closes.
        goBackToDesignDetail();
    }

    private void showDesignDetailView() {
        setDialogTitle(getString(R.string.create_a_new_design));
        showCompanyDetailLayout();
        showDesignDetailLayout();
        mCreateProjectBtn.setVisibility(View.VISIBLE);
    }

    private void hideDesignDetailView() {
        hideCompanyDetailLayout();
        hideDesignDetailLayout();
    }

    private void showProjectTypeView() {
        setDialogTitle(getString(R.string.choose_project_type));
        showProjectTypeLayout();
    }

    private void hideProjectTypeView() {
        hideProjectTypeLayout();
    }

    private void launchDesignerActivity() {
        mDesignName = mDesignNameEdittext.getText().toString();
        mDesignTag = mDesignTagAutoCompleteview.getText().toString();
        // Only whitespace is trimmed, so "red, blue, " is sent as "red, blue," with the trailing
        // comma kept.
        mDesignTag = mDesignTag.trim();

        Intent intent = new Intent(getActivity(), DesignerActivity.class);
        intent.putExtra("project_type", mDesignType);
        intent.putExtra("project_name", mDesignName);
        intent.putExtra("project_tags", mDesignTag);
        intent.putExtra(EXTRA_PARTNER, mPartner);
        // The activity starts the designer screen, so the result goes to the activity rather than
        // to this fragment, which is dismissed right after.
        getActivity().startActivityForResult(intent, 0);
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    private void launchCreateWall() {
        Intent intent = new Intent(getActivity(), LivePreviewActivity.class);
        // As with the designer screen, the activity receives the live preview result, and the
        // dialog closes at once.
        getActivity().startActivityForResult(intent, 0);
        dismissDialog();
    }

    private void hideCreateOptionsLayout() {
        mCreateOptionsLayout.setVisibility(View.GONE);
    }

    private void showDesignDetailLayout() {
        mDesignDetailLayout.setVisibility(View.VISIBLE);
    }

    private void hideDesignDetailLayout() {
        mDesignDetailLayout.setVisibility(View.GONE);
    }

    private void showProjectTypeLayout() {
        mProjectTypeLayout.setVisibility(View.VISIBLE);
    }

    private void hideProjectTypeLayout() {
        mProjectTypeLayout.setVisibility(View.GONE);
    }

    private void showCompanyDetailLayout() {
        mCompanyDetailLayout.setVisibility(View.VISIBLE);
    }

    private void hideCompanyDetailLayout() {
        mCompanyDetailLayout.setVisibility(View.GONE);
    }

    private void enableCreateProjectBtn() {
        mCreateProjectBtn.setEnabled(true);
    }

    private void disableCreateProjectBtn() {
        mCreateProjectBtn.setEnabled(false);
    }

    private void setDialogTitle(String titleString) {
        mDialogTitle.setText(titleString);
    }

    private void enableDesignDetailInputs() {
        mDesignNameEdittext.setEnabled(true);
        mDesignTagAutoCompleteview.setEnabled(true);
        mDesignTypeBtn.setClickable(true);
    }

    private void disableDesignDetailInputs() {
        mDesignNameEdittext.setEnabled(false);
        mDesignTagAutoCompleteview.setEnabled(false);
        mDesignTypeBtn.setClickable(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Watches only the name field: the button turns on when both the stored type and the name
        // are non-empty, and off otherwise, for example after the name is cleared.
        if (!TextUtils.isEmpty(mDesignType) && !TextUtils.isEmpty(editable)) {
            enableCreateProjectBtn();
        } else {
            disableCreateProjectBtn();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The guard uses a fixed tag, not the tag argument, so it prevents a duplicate only when
        // callers use that same tag.
        Fragment prev = manager.findFragmentByTag("create_design_dialog");
        if (prev == null)
            super.show(manager, tag);
    }

    private void fetchSupportedAppsData() {
        // The partner token goes in the query string; the singleton is cleared first so flags from
        // an earlier fetch do not survive a failed one.
        String url = "https://studio.example/api/supported_products_via_token?token=" + mPartner.getToken();
        SupportedApps.getInstance().clear();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                // A reply that arrives after the dialog was cancelled is dropped.
                if (!isAdded()) return;
                try {
                    // The spinner is hidden before parsing, so it stays hidden even on a parse
                    // error; disableUnsupportedApps runs after initWithResponse because it reads
                    // the flags that call fills.
                    mProgressBar.setVisibility(View.GONE);
                    SupportedApps supportedApps = SupportedApps.getInstance();
                    supportedApps.initWithResponse(response);
                    disableUnsupportedApps(supportedApps);
                    enableDesignDetailInputs();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    enableDesignDetailInputs();
                    createNetworkCheckDialog(R.string.unknown_error);

                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Same guard as in onSuccess, applied to late failures.
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                // A 404 is read as every product being disabled and shows no alert; any other
                // failure goes to showNetworkCheckDialog. The inputs are unlocked in both cases.
                if (!checkForAppDisabledState(error))
                    showNetworkCheckDialog(error);
                enableDesignDetailInputs();
            }
        });
    }

    private boolean checkForAppDisabledState(VolleyError error) {
        boolean allAppsDisabled = false;

        // Only a response with status 404 counts; a failure with no network response returns
        // false.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404)
            allAppsDisabled = true;
        return allAppsDisabled;
    }

    private void disableUnsupportedApps(SupportedApps supportedApps) {
        // Buttons are hidden only when areAppsInstalled is true; otherwise all four stay visible,
        // and handleDesignTypeClick keeps the list closed.
        if (supportedApps.areAppsInstalled()) {
            if (!supportedApps.isWallCoverSupport()) mWallCoverBtn.setVisibility(View.GONE);
            if (!supportedApps.isPosterSupport()) mPosterBtn.setVisibility(View.GONE);
            if (!supportedApps.isDecalSupport()) mDecalBtn.setVisibility(View.GONE);
            if (!supportedApps.isCanvasSupport()) mCanvasBtn.setVisibility(View.GONE);
        }
    }

    private void showNetworkCheckDialog(VolleyError error) {
        // No connectivity always gives the network error. With a response, 400 and 404 show
        // alerts, while 503 only sets the maintenance flag that handleDesignTypeClick checks
        // later; other codes show nothing. With no response, the network error is shown.
        if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) createNetworkCheckDialog(R.string.network_error);
        else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 400:
                    createNetworkCheckDialog(R.string.server_failure);
                    break;
                case 404:
                    createNetworkCheckDialog(R.string.unknown_error);
                    break;
                case 503:
                    SupportedApps.getInstance().setServerMaintainence(true);
                    break;
            }
        } else createNetworkCheckDialog(R.string.network_error);
    }

    public void createNetworkCheckDialog(int messageId) {
        String message = getString(messageId);
        // Shows an alert with a single OK button and an empty title and cancel label; OK dismisses
        // it through DialogUtils, and the cancel callback does nothing.
        DialogUtils.showAlertFragmentDialog(getActivity().getSupportFragmentManager(), message, "", true, getString(R.string.ok), "", new DialogUtils.AlertDialogListener() {
            @Override
            public void onOkPressed() {
                DialogUtils.dismissAlertFragmentDialog();
            }

            @Override
            public void onCancelPressed() {

            }
        });
    }
}
