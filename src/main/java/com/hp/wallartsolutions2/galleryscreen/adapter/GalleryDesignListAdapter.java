/*
 * Shows saved design projects as rows, each with a selection check box, a favourite check box, a
 * notification icon and a name, and tracks which projects the user has ticked. Ticking a row goes
 * through updateCardViews. It records the choice on the project, adds the project to or removes it
 * from the selection list, and reports that list's index to the OnItemCheckChangeListener. The
 * favourite box writes straight to the project and to PreferenceManager. deleteSelectedItem later
 * uses the selection: it drops the chosen projects from preferences and from the shown list, then
 * empties the selection.
 */
package com.hp.wallartsolutions2.galleryscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.utility.DataExchanger;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.galleryscreen.listeners.OnItemCheckChangeListener;

import java.util.ArrayList;

public class GalleryDesignListAdapter extends ArrayAdapter<ProjectDetails> {
    private static final String TAG = GalleryDesignListAdapter.class.getSimpleName();
    private OnItemCheckChangeListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Same list object the ArrayAdapter base was built on, so removing from it here changes the
     * rows the adapter shows.
     */
    private ArrayList<ProjectDetails> mProjectDetailsList;
    /**
     * Holds ticked projects in the order they were ticked; a project appears at most once because
     * updateCardViews checks contains before adding.
     */
    private ArrayList<ProjectDetails> mSelectedProjectDetailsList;

    public GalleryDesignListAdapter(Context context, OnItemCheckChangeListener listener, ArrayList<ProjectDetails> projectDetailsList) {
        super(context, 0, projectDetailsList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
        mProjectDetailsList = projectDetailsList;
        mSelectedProjectDetailsList = new ArrayList<>();
        // Hands the selection list to DataExchanger under a fixed key as soon as the adapter
        // exists, while the list is still empty.
        DataExchanger.send("selected_project_details_list", mSelectedProjectDetailsList);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gallery_design_list_item, null);
            holder.mSelectProjectCheckBox =
                    (CheckBox) convertView.findViewById(R.id.select_project_check_box);
            holder.mImgNotification =
                    (ImageView) convertView.findViewById(R.id.img_notification);
            holder.mFavoriteCheckBox =
                    (CheckBox) convertView.findViewById(R.id.favorite_check_box);
            holder.mTextView = (TextView) convertView.findViewById(R.id.project_name_edit_text);
            // Listeners are set once per inflated row; they find their project through the
            // position tag set on each bind, not through a captured item.
            holder.mSelectProjectCheckBox.setOnCheckedChangeListener(mSelectProjectCheckChangeListener);
            holder.mFavoriteCheckBox.setOnCheckedChangeListener(mFavoriteCheckChangeListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectDetails projectDetails = mProjectDetailsList.get(position);

        // Recycled rows get the current position as their tag here, so the shared listeners look
        // up the project now shown.
        holder.mSelectProjectCheckBox.setTag(position);
        holder.mFavoriteCheckBox.setTag(position);

        // Detach the listener so restoring the checked state doesn't count as a user selection
        holder.mSelectProjectCheckBox.setOnCheckedChangeListener(null);
        holder.mSelectProjectCheckBox.setChecked(projectDetails.shouldCheck());
        holder.mSelectProjectCheckBox.setOnCheckedChangeListener(mSelectProjectCheckChangeListener);

        // The default project has no favourite box, so its favourite state is never shown or
        // changed from this row.
        if (projectDetails.isDefaultProject()) {
            holder.mFavoriteCheckBox.setVisibility(View.GONE);
        } else {
            holder.mFavoriteCheckBox.setVisibility(View.VISIBLE);
            holder.mFavoriteCheckBox.setChecked(projectDetails.isFavorite());
        }
        // The notification icon shows when the string preference stored under the project's token
        // equals that token, ignoring case; for example, token "abc" with a stored "ABC" shows it.
        String prefProjectToken = PreferenceManager.getInstance(mContext).getStringPref(projectDetails.getToken());
        // A null token is swapped for a single space, so equalsIgnoreCase is never called on null.
        String token = projectDetails.getToken() == null ? " " :
                projectDetails.getToken();
        if (token.equalsIgnoreCase(prefProjectToken)) {
            holder.mImgNotification.setVisibility(View.VISIBLE);
        } else {
            holder.mImgNotification.setVisibility(View.GONE);
        }

        holder.mTextView.setText(projectDetails.getName());

        return convertView;
    }

    public static class ViewHolder {
        public CheckBox mSelectProjectCheckBox;
        private ImageView mImgNotification;
        private CheckBox mFavoriteCheckBox;
        private TextView mTextView;
    }

    /**
     * The default project is not removed by token; instead its existence flag in preferences is
     * cleared. Every other selected project's token is collected and passed in one call to
     * removeProjectTokensWithFavorite.
     */
    public void deleteSelectedItem() {
        PreferenceManager pref = PreferenceManager.getInstance(mContext);
        ArrayList<String> projectTokenList = new ArrayList<>();
        for (ProjectDetails projectDetails : mSelectedProjectDetailsList) {
            if (projectDetails.isDefaultProject()) {
                pref.setDefaultProjectExist(false);
            } else {
                projectTokenList.add(projectDetails.getToken());
            }
        }
        pref.removeProjectTokensWithFavorite(projectTokenList);
        // Preferences are updated before the rows go, and the selection is cleared only after
        // removeAll has used it; notifyDataSetChanged then redraws the shorter list.
        mProjectDetailsList.removeAll(mSelectedProjectDetailsList);
        mSelectedProjectDetailsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy, so callers see later ticks and the clear done
     * by deleteSelectedItem.
     */
    public ArrayList<ProjectDetails> getSelectedProjectDetailsList() {
        return mSelectedProjectDetailsList;
    }

    private CompoundButton.OnCheckedChangeListener mSelectProjectCheckChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
                    // The tag is the row position set in getView, and it indexes the full project
                    // list.
                    int index = (int) checkboxView.getTag();
                    ProjectDetails projectDetails = mProjectDetailsList.get(index);
                    updateCardViews(projectDetails, isChecked);
                }
            };

    private CompoundButton.OnCheckedChangeListener mFavoriteCheckChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
                    int index = (int) checkboxView.getTag();
                    ProjectDetails projectDetails = mProjectDetailsList.get(index);
                    // Favourite changes go to the project and to preferences at once; the
                    // selection list is not touched.
                    projectDetails.setFavorite(isChecked);
                    PreferenceManager.getInstance(mContext).saveProjectTokenWithFavorite
                            (projectDetails.getToken(), isChecked);
                }
            };

    /**
     * Reports an index in the selection list, not in the shown list. Ticking adds at the end and
     * reports size minus one: with [A, B] selected, ticking C gives [A, B, C] and index 2.
     * Unticking reports the index before removal: unticking A from [A, B] gives 0, or -1 if the
     * project was not selected.
     */
    public void updateCardViews(ProjectDetails projectDetails, boolean isChecked) {
        projectDetails.setmShouldCheck(isChecked);
        int selectedItemIndex = 0;
        if (isChecked) {
            if (!mSelectedProjectDetailsList.contains(projectDetails)) {
                mSelectedProjectDetailsList.add(projectDetails);
            }
            selectedItemIndex = mSelectedProjectDetailsList.size() - 1;
        } else {
            selectedItemIndex = mSelectedProjectDetailsList.indexOf(projectDetails);
            mSelectedProjectDetailsList.remove(projectDetails);
        }
        mListener.onDesignItemCheckChanged(isChecked, selectedItemIndex);
    }
}
