/*
 * Lets the user start a design project by choosing one of the project types the Store singleton
 * enables and then typing a designer name, inside a dialog that cannot be cancelled and has no
 * title or opaque background. onCreateView shows the supported type rows, wires the radio group
 * and Start button, and fills in the company name. Checking a type swaps the type list for the
 * name field, reveals the chosen type's label and icon, and moves the company name from the centre
 * to the right. Start dismisses the dialog and reports the checked radio button id and the typed
 * name to the host activity, which onAttach casts to ProjectInitiateListener.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Store;

public class InitiateDesignDialogFragment extends DialogFragment {
    /**
     * Set in onAttach from the host context, so the host activity must implement
     * ProjectInitiateListener or onAttach throws ClassCastException.
     */
    private ProjectInitiateListener mInitiateListener;
    /**
     * Id of the last checked radio button. It stays at the int default of 0 until a button is
     * checked.
     */
    private int mSelectedProjectRadioBtnId;

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog alertDialog = super.onCreateDialog(savedInstanceState);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Both the fragment and the dialog are marked non-cancelable, because DialogFragment later
        // copies its own cancelable flag onto the dialog.
        setCancelable(false);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.initiate_project_dialog, container);
        showStoreSupportedProjectTypes(view);
        // init runs before setCompanyName. Its hideProjectTitleView replaces the company view's
        // layout params, and the text is filled in afterwards.
        init(view);
        setCompanyName(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInitiateListener = (ProjectInitiateListener) context;
    }

    /**
     * Only ever makes type rows visible. Rows for unsupported types keep whatever visibility the
     * layout gives them.
     */
    private void showStoreSupportedProjectTypes(View view) {
        Store store = Store.getInstance();
        if (store.isWallCoveringSupport())
            setViewVisible(view.findViewById(R.id.project_type_wall_covering));
        if (store.isWallPosterSupport())
            setViewVisible(view.findViewById(R.id.project_type_wall_poster));
        if (store.isCanvasSupport())
            setViewVisible(view.findViewById(R.id.project_type_canvas));
        if (store.isCutoutSupport())
            setViewVisible(view.findViewById(R.id.project_type_cutout));
    }

    @SuppressWarnings("ConstantConditions")
    private void init(final View view) {
        final TextView projectNameView = (TextView) view.findViewById(R.id.project_name_view);
        final TextView companyNameView = (TextView) view.findViewById(R.id.company_name_view);
        final ImageView projectIconView = (ImageView) view.findViewById(R.id.wall_cover_icon);

        // Starts with the title in its "nothing chosen" state: no name or icon, and the company
        // name centred.
        hideProjectTitleView(projectNameView, companyNameView, projectIconView);

        RadioGroup projectCategoryGroup = (RadioGroup) view.findViewById(R.id.project_type_radio_group);

        final Button startDesignButton = (Button) view.findViewById(R.id.start_designing_btn);
        startDesignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read when the button is clicked, through the view captured from
                // onCreateView, so it is the text typed at that moment.
                dismiss();
                mInitiateListener.onInitiateClicked(mSelectedProjectRadioBtnId, ((EditText) view.findViewById(R.id.designer_name_edit_text)).getText().toString());
            }
        });

        projectCategoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Passes getView() rather than the captured view. showProjectNameView skips its
                // work when that returns null.
                showProjectNameView(getView(), startDesignButton);
                showProjectTitleView(projectIconView, projectNameView, companyNameView);
                mSelectedProjectRadioBtnId = checkedId;
                updateProjectNameAndIcon(projectIconView, projectNameView, checkedId);
            }
        });
    }

    private void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void setCompanyName(View view) {
        // The company name comes from DesignerActivity's static lookup under the key
        // "company_name".
        String companyName = DesignerActivity.getCompanyInfo("company_name");
        TextView companyNameView = (TextView) view.findViewById(R.id.company_name_view);
        companyNameView.setText(companyName);
    }

    @SuppressWarnings("ConstantConditions")
    private void showProjectNameView(View dialogView, final Button startDesignButton) {
        if (dialogView != null) {
            dialogView.findViewById(R.id.select_project_container).setVisibility(View.GONE);
            dialogView.findViewById(R.id.designer_name_parent).setVisibility(View.VISIBLE);

            ((EditText) dialogView.findViewById(R.id.designer_name_edit_text)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For example, typing "A" enables Start, and deleting it back to empty
                    // disables it again.
                    if (!TextUtils.isEmpty(s))
                        startDesignButton.setEnabled(true);
                    else
                        startDesignButton.setEnabled(false);
                }

            });
        }
    }

    private void showProjectTitleView(ImageView projectIconView, TextView projectNameView, TextView companyNameView) {
        projectNameView.setVisibility(View.VISIBLE);
        projectIconView.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) companyNameView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Maps the checked radio id to a label string and a "selected" icon. Any id not listed falls
     * back to the wall covering label and icon.
     */
    private void updateProjectNameAndIcon(ImageView projectIconView, TextView projectNameView, int checkedId) {
        String projectName = "";
        int iconId = 0;
        switch (checkedId) {
            case R.id.project_type_wall_covering:
                projectName = getString(R.string.wall_coverings);
                iconId = R.drawable.wall_covering_selected;
                break;

            case R.id.project_type_wall_poster:
                projectName = getString(R.string.wall_poster);
                iconId = R.drawable.poster_selected;
                break;

            case R.id.project_type_cutout:
                projectName = getString(R.string.cutout);
                iconId = R.drawable.decal_selected;
                break;

            case R.id.project_type_canvas:
                projectName = getString(R.string.canvas);
                iconId = R.drawable.canvas_selected;
                break;

            default:
                projectName = getString(R.string.wall_coverings);
                iconId = R.drawable.wall_covering_selected;
                break;
        }

        projectNameView.setText(projectName);
        projectIconView.setImageResource(iconId);

    }

    private void hideProjectTitleView(TextView projectNameView, TextView companyNameView, ImageView projectIconView) {
        projectNameView.setVisibility(View.GONE);
        projectIconView.setVisibility(View.GONE);

        // Fresh WRAP_CONTENT params replace whatever rules the layout gave the company view,
        // leaving only CENTER_IN_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        companyNameView.setLayoutParams(layoutParams);
    }

    public interface ProjectInitiateListener {
        /**
         * projectTypeId is the checked radio button's view id, not a position index.
         */
        void onInitiateClicked(int projectTypeId, String name);
    }
}
