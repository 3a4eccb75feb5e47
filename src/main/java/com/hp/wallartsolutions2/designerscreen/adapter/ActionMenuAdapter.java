/*
 * Backs a list of action menu rows, each showing an icon and title from an ActionMenu item and
 * enabled or disabled by that item's button state. getView reuses rows through a ViewHolder stored
 * as the row view's tag, and writes the row position into the clickable layout's tag. One shared
 * click listener reads that tag back and reports the position to the OnActionMenuItemClickListener
 * set through setActionMenuItemClickListener.
 */
package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;

import java.util.ArrayList;

public class ActionMenuAdapter extends BaseAdapter {
    private ArrayList<ActionMenu> mActionMenuItems;
    private Context mContext;
    private OnActionMenuItemClickListener mOnActionMenuItemClick;
    /**
     * This listener is shared by every enabled row. It relies on getView having stored an Integer
     * position tag on the clicked layout. The outer listener must be set before any enabled row is
     * clicked.
     */
    private View.OnClickListener mActionMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOnActionMenuItemClick.onActionMenuItemClicked((Integer) v.getTag());
        }
    };

    public ActionMenuAdapter(Context context, ArrayList<ActionMenu> actionMenuItems) {
        mContext = context;
        mActionMenuItems = actionMenuItems;
    }

    @Override
    public int getCount() {
        return mActionMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setActionMenuItemClickListener(OnActionMenuItemClickListener onActionMenuItemClick) {
        mOnActionMenuItemClick = onActionMenuItemClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created and stored only when a new row is inflated; recycled rows recover
        // it from their tag.
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_menu_list_items, null);
            holder.mActionMenuImage = (ImageView) view.findViewById(R.id.actionMenuItemImage);
            holder.mActionMenuText = (TextView) view.findViewById(R.id.actionMenuItemTitle);
            holder.mActionMenuListItem = (LinearLayout) view.findViewById(R.id.linearLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The tag is set on every bind, not only when the row is created, because a recycled row
        // may now show a different position.
        holder.mActionMenuListItem.setTag(position);
        holder.mActionMenuImage.setEnabled(mActionMenuItems.get(position).isButtonState());
        holder.mActionMenuImage.setBackgroundResource(mActionMenuItems.get(position).getActionMenuItemIcon());
        holder.mActionMenuText.setText(mActionMenuItems.get(position).getActionMenuItemTitle());
        holder.mActionMenuText.setEnabled(mActionMenuItems.get(position).isButtonState());
        holder.mActionMenuListItem.setEnabled(mActionMenuItems.get(position).isButtonState());
        // Disabled rows have their listener cleared, because a recycled row may still hold the
        // shared listener from an enabled item it showed earlier.
        if (mActionMenuItems.get(position).isButtonState()) {
            holder.mActionMenuListItem.setOnClickListener(mActionMenuItemClickListener);
        } else {
            holder.mActionMenuListItem.setOnClickListener(null);
        }
        return view;
    }

    public interface OnActionMenuItemClickListener {
        void onActionMenuItemClicked(int position);
    }

    private class ViewHolder {
        private ImageView mActionMenuImage;
        private TextView mActionMenuText;
        private LinearLayout mActionMenuListItem;
    }
}
