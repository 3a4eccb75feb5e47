/*
 * Lists room walls as rows with a selection check box and a title, and keeps the list of walls the
 * user has ticked. The row listener updates the wall's checked flag, the selection list and the
 * OnItemCheckChangeListener in one step. deleteSelectedItem then removes the ticked walls from the
 * shown list. Unlike the design list, deletion here touches only the in-memory lists.
 */
package com.hp.wallartsolutions2.galleryscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.DataExchanger;
import com.hp.wallartsolutions2.galleryscreen.listeners.OnItemCheckChangeListener;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.ArrayList;

public class GalleryWallListAdapter extends ArrayAdapter<RoomDetail> {

    private static final String TAG = GalleryWallListAdapter.class.getSimpleName();
    private OnItemCheckChangeListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Same list the ArrayAdapter base holds, so removeAll here changes the adapter's rows.
     */
    private ArrayList<RoomDetail> mRoomDetailsList;
    private ArrayList<RoomDetail> mSelectedRoomDetailsList;

    public GalleryWallListAdapter(Context context, OnItemCheckChangeListener listener, ArrayList<RoomDetail> roomDetailsList) {
        super(context, 0, roomDetailsList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
        mRoomDetailsList = roomDetailsList;
        mSelectedRoomDetailsList = new ArrayList<>();
        // Passes the selection list to DataExchanger under its own key at construction, before
        // anything is ticked.
        DataExchanger.send("selected_room_details_list", mSelectedRoomDetailsList);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gallery_list_item, null);
            holder.mSelectProjectCheckBox =
                    (CheckBox) convertView.findViewById(R.id.select_project_check_box);
            holder.mTextView = (TextView) convertView.findViewById(R.id.project_name_edit_text);
            holder.mSelectProjectCheckBox.setOnCheckedChangeListener(mSelectProjectCheckChangeListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tag is refreshed on every bind so the shared listener finds the wall now
        // shown in a recycled row.
        holder.mSelectProjectCheckBox.setTag(position);
        RoomDetail roomDetails = mRoomDetailsList.get(position);
        // Detach the listener so restoring the checked state doesn't count as a user selection
        holder.mSelectProjectCheckBox.setOnCheckedChangeListener(null);
        holder.mSelectProjectCheckBox.setChecked(roomDetails.shouldCheck());
        holder.mSelectProjectCheckBox.setOnCheckedChangeListener(mSelectProjectCheckChangeListener);
        holder.mTextView.setText(roomDetails.getmRoomTitle());

        return convertView;
    }

    public static class ViewHolder {
        public CheckBox mSelectProjectCheckBox;
        private TextView mTextView;
    }

    /**
     * Removes every selected wall from the shown list, then empties the selection; nothing is
     * written to preferences.
     */
    public void deleteSelectedItem() {
        mRoomDetailsList.removeAll(mSelectedRoomDetailsList);
        mSelectedRoomDetailsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list itself, not a copy.
     */
    public ArrayList<RoomDetail> getSelectedProjectDetailsList() {
        return mSelectedRoomDetailsList;
    }

    private CompoundButton.OnCheckedChangeListener mSelectProjectCheckChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
                    int index = (int) checkboxView.getTag();
                    RoomDetail roomDetails = mRoomDetailsList.get(index);
                    // The flag set here is what getView reads back to restore the box when the row
                    // is redrawn.
                    roomDetails.setmShouldCheck(isChecked);
                    int selectedItemIndex = 0;
                    // The reported index is within the selection list. Ticking appends and reports
                    // size minus one: [W1] plus W2 gives 1. Unticking reports the position before
                    // removal, or -1 if the wall was not selected.
                    if (isChecked) {
                        if (!mSelectedRoomDetailsList.contains(roomDetails)) {
                            mSelectedRoomDetailsList.add(roomDetails);
                        }
                        selectedItemIndex = mSelectedRoomDetailsList.size() - 1;
                    } else {
                        selectedItemIndex = mSelectedRoomDetailsList.indexOf(roomDetails);
                        mSelectedRoomDetailsList.remove(roomDetails);
                    }
                    mListener.onWallItemCheckChanged(isChecked, selectedItemIndex);
                }
            };
}
