/*
 * Fills a list with SwitchMenu entries, each row showing the entry's menu type text and project
 * icon. On first use a row is inflated and a ViewHolder holding its two child views is stored in
 * the view's tag. Recycled rows get their holder back from that tag and are rebound with the data
 * for the new position.
 */
package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.SwitchMenu;

import java.util.ArrayList;

public class SwitchProjectMenuAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SwitchMenu> mSwitchMenuList;

    public SwitchProjectMenuAdapter(Context context, ArrayList<SwitchMenu> switchMenuList) {
        mContext = context;
        mSwitchMenuList = switchMenuList;
    }

    @Override
    public int getCount() {
        return mSwitchMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSwitchMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    //inner class to handle Views
    private class ViewHolder {
        private TextView mProjectMenuType;
        private ImageView mProjectIcon;
    }

    @Override
    public View getView(int position, View listConvertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = listConvertView;

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // With a null root, the layout_ attributes on the XML root are not applied to the
            // inflated row.
            view = layoutInflater.inflate(R.layout.switch_menu_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mProjectIcon = (ImageView) view.findViewById(R.id.project_type_icon);
            viewHolder.mProjectMenuType = (TextView) view.findViewById(R.id.project_type);
            view.setTag(viewHolder);
        } else {
            // A recycled view was inflated by this method, so its tag is always a ViewHolder.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Text and icon are set on every call, fresh or recycled, so no row keeps an earlier
        // position's data.
        viewHolder.mProjectMenuType.setText(mSwitchMenuList.get(position).getMenuType());
        viewHolder.mProjectIcon.setBackgroundResource(mSwitchMenuList.get(position).getProjectIconPath());
        return view;
    }
}
