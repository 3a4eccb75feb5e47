/*
 * Shows a dialog with no title and a transparent window background, displaying four text values
 * about a design. newInstance packs the design type, project size, material and tags into the
 * fragment's argument bundle. onAttach copies them into fields, and onCreateView inflates the
 * layout and pushes those fields into its four text views. onAttach runs before the dialog's view
 * is created, so the fields are already filled when setDesignInfo reads them.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

public class DesignInfoDialogFragment extends DialogFragment {

    private String mDesignType;
    private String mProjectSize;
    private String mMaterial;
    private String mTags;

    /**
     * The values go into the argument bundle, which the framework keeps when it recreates the
     * fragment. Each key here must match the key read back in onAttach.
     */
    public static DesignInfoDialogFragment newInstance(String designType, String projectSize,
                                                       String material, String tags) {
        DesignInfoDialogFragment designInfoDialogFragment = new DesignInfoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("design_type", designType);
        arguments.putString("project_size", projectSize);
        arguments.putString("material", material);
        arguments.putString("tags", tags);
        designInfoDialogFragment.setArguments(arguments);
        return designInfoDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, which holds here because
        // the view is attached later. With the title removed and a transparent background, only
        // the inflated layout is drawn.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.design_info_dialog_layout, container, false);
        setDesignInfo(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If there is no arguments bundle, all four fields stay null, and setDesignInfo passes
        // null text to each view.
        Bundle args = getArguments();
        if (args != null) {
            mDesignType = args.getString("design_type");
            mProjectSize = args.getString("project_size");
            mMaterial = args.getString("material");
            mTags = args.getString("tags");
        }
    }

    /**
     * Each view id must exist in design_info_dialog_layout, because the lookups are used without
     * null checks.
     */
    private void setDesignInfo(View parentView) {
        TextView projectType = parentView.findViewById(R.id.design_type_textview);
        TextView projectSize = parentView.findViewById(R.id.project_size_textview);
        TextView material = parentView.findViewById(R.id.material_textview);
        TextView tags = parentView.findViewById(R.id.tags_textview);

        projectType.setText(mDesignType);
        projectSize.setText(mProjectSize);
        material.setText(mMaterial);
        tags.setText(mTags);
    }
}
