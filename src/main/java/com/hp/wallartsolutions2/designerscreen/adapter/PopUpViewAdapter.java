/*
 * Shows a list of ActionMenu entries in a RecyclerView, either as vertical list rows or as grid
 * cells, chosen once at construction. Each bind writes the item's position into the row's tag,
 * fills in its icon and title, and enables or disables the row from the item's button state.
 * Enabled rows share one click handler that passes that position on to the registered
 * OnActionMenuItemClickListener. setActionMenuItemClickListener has to be called before any
 * enabled row is tapped, since the handler calls the listener without checking it.
 */
package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;

import java.util.ArrayList;

public class PopUpViewAdapter extends RecyclerView.Adapter<PopUpViewAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ActionMenu> mActionMenuItems;
    private OnActionMenuItemClickListener mOnActionMenuItemClick;
    private boolean misVerticalList;

    /**
     * The tag read here is the adapter position set in onBindViewHolder, so the callback receives
     * an index into mActionMenuItems, not the item's own action tag.
     */
    private View.OnClickListener mActionMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mOnActionMenuItemClick.onActionMenuItemClicked((int) view.getTag());
        }
    };

    public PopUpViewAdapter(Context context, ArrayList<ActionMenu> listItems, boolean isVerticalList) {
        mContext = context;
        mActionMenuItems = listItems;
        misVerticalList = isVerticalList;
    }

    public interface OnActionMenuItemClickListener {
        void onActionMenuItemClicked(int actionMenuItemTag);
    }

    public void setActionMenuItemClickListener(OnActionMenuItemClickListener listener) {
        mOnActionMenuItemClick = listener;
    }

    @Override
    public PopUpViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The layout is picked from misVerticalList; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(misVerticalList ? R.layout.action_menu_list_items : R.layout.action_menu_grid_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PopUpViewAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so the tag is rewritten on every bind to keep clicks mapped to the
        // current position.
        holder.mActionMenuListItem.setTag(position);
        holder.mActionMenuImage.setEnabled(mActionMenuItems.get(position).isButtonState());
        holder.mActionMenuImage.setBackgroundResource(mActionMenuItems.get(position).getActionMenuItemIcon());
        holder.mActionMenuText.setText(mActionMenuItems.get(position).getActionMenuItemTitle());
        holder.mActionMenuText.setEnabled(mActionMenuItems.get(position).isButtonState());
        holder.mActionMenuListItem.setEnabled(mActionMenuItems.get(position).isButtonState());
        // Disabled items get a null listener, which clears a listener that a recycled holder may
        // still carry from an enabled item.
        if (mActionMenuItems.get(position).isButtonState()) {
            holder.mActionMenuListItem.setOnClickListener(mActionMenuItemClickListener);
        } else {
            holder.mActionMenuListItem.setOnClickListener(null);
        }
        // With 4 items only position 3 hides its divider; the other positions set VISIBLE again
        // because a recycled holder may have been the last row before.
        if (position == mActionMenuItems.size() - 1) {
            holder.mDividerView.setVisibility(View.GONE);
        } else {
            holder.mDividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mActionMenuItems.size();
    }

    /**
     * Both row layouts are inflated into this holder, so each must contain all four ids looked up
     * here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mActionMenuImage;
        private TextView mActionMenuText;
        private LinearLayout mActionMenuListItem;
        private View mDividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mActionMenuImage = (ImageView) itemView.findViewById(R.id.actionMenuItemImage);
            mActionMenuText = (TextView) itemView.findViewById(R.id.actionMenuItemTitle);
            mActionMenuListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            mDividerView = itemView.findViewById(R.id.item_divider);
        }

    }


}
