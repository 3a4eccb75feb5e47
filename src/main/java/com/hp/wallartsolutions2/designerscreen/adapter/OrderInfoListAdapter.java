/*
 * Builds the rows of an order summary. Each OrderInfo's type string picks one of four layouts:
 * material, wall size, content or placed element. onBindViewHolder first resets every optional
 * view to its default visibility, and then setData turns on only what that type uses, so recycled
 * rows do not keep views from an earlier type. Sizes and prices are formatted through MathUtility
 * with Project's currency symbol, and unit labels switch between metric and imperial by comparing
 * Project's unit system with the metric string resource. The Click listener is told when the
 * material row's change action is tapped; that action is visible only when the adapter is built
 * with clickChange true.
 */
package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.OrderInfo;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Text;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoListAdapter extends RecyclerView.Adapter<OrderInfoListAdapter.ViewHolder> {

    /**
     * A copy of the caller's list made at construction; the adapter has no method to replace it.
     */
    private final ArrayList<OrderInfo> mOrderInfoList;
    private final Context mContext;
    private Click mListener;
    private boolean showChangeBtn;
    /**
     * The thumbnail pixel size is read once from dimension resources and passed to every element
     * image download.
     */
    private int mWidth;
    private int mHeight;

    /**
     * These values are compared with OrderInfo.getType() in setData. A row whose type matches none
     * of them, or is null, gets only the reset visibility from resetHolderInstance.
     */
    public static final String WALL_SIZE = "WALLSIZE";
    public static final String MATERIAL = "MATERIAL";
    public static final String CONTENT = "CONTENT";
    public static final String ELEMENT = "ELEMENT";

    public OrderInfoListAdapter(Context context, List<OrderInfo> orderInfoList, boolean clickChange, Click listener) {
        mContext = context;
        mOrderInfoList = new ArrayList<>(orderInfoList);
        mListener = listener;
        showChangeBtn = clickChange;
        readItemDimensions();
    }

    private void readItemDimensions() {
        mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.thumbnail_width);
        mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.thumbnail_height);
    }

    @Override
    public OrderInfoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_items, parent, false);
        return new OrderInfoListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderInfoListAdapter.ViewHolder holder, final int position) {
        // The reset must come first, because each case only turns views on. Without it, a row that
        // last showed an element would keep its image visible and its name hidden.
        resetHolderInstance(holder);
        setData(holder, position);
    }

    private void setData(ViewHolder holder, int position) {
        OrderInfo orderInfoItem = mOrderInfoList.get(position);
        String type = orderInfoItem.getType();
        if (type != null) {
            switch (type) {
                case MATERIAL:
                    Materials materials = orderInfoItem.getmMaterial();
                    holder.mItemName.setText(orderInfoItem.getmItemName());
                    String materialSizeValue = getMaterialSizeValue(materials);
                    holder.mItemSizeValue.setText(materialSizeValue);
                    showOrHideChangeBtn(holder);
                    // The listener is attached even when the change text is hidden. A view set to
                    // GONE receives no taps, so this fires only when showChangeBtn is true.
                    holder.mChangeTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onClickChange();
                        }
                    });
                    break;
                case WALL_SIZE:
                    holder.mItemName.setText(orderInfoItem.getmItemName());
                    // Example: width "300" and height "250" in metric give "300 ", the cm label, "
                    // X 250 ", the cm label, and then getmTotalArea's text appended with no
                    // separator.
                    String size = getWallSizeValue(orderInfoItem) + orderInfoItem.getmTotalArea();
                    holder.mItemSizeValue.setText(size);
                    holder.mItemPrice.setVisibility(View.VISIBLE);
                    String price = MathUtility.getNumberFormatedValue(orderInfoItem.getPrice()) + " " + Project.getCurrencySymbol();
                    holder.mItemPrice.setText(price);
                    break;
                case CONTENT:
                    // The label is a fixed literal rather than the item name. The price is shown
                    // only when getPrice is non-null; otherwise it stays hidden from the reset.
                    holder.mItemName.setText("Content");
                    holder.mItemSizeValue.setText(orderInfoItem.getItemSizeValue());
                    if (orderInfoItem.getPrice() != null) {
                        holder.mItemPrice.setVisibility(View.VISIBLE);
                        String itemPrice = MathUtility.getNumberFormatedValue(orderInfoItem.getPrice()) + " " + Project.getCurrencySymbol();
                        holder.mItemPrice.setText(itemPrice);
                    }
                    break;
                case ELEMENT:

                    // For Text placeables, the path from getTextImagePath replaces getImagePath
                    // before the download.
                    Placeable placeable = (Placeable) orderInfoItem.getPlacing().getPlaceable();
                    String imagePath = placeable.getImagePath();

                    if (placeable instanceof Text) {
                        Text textObject = (Text) placeable;
                        imagePath = textObject.getTextImagePath();
                    }
                    // An element row shows its image in place of a name. The progress bar is
                    // passed to the image view for the download.
                    holder.mItemName.setVisibility(View.GONE);
                    holder.mObjImg.setVisibility(View.VISIBLE);
                    holder.mObjImg.downloadAndSetImage(imagePath, holder.mProgresBar, mWidth, mHeight, false);
                    holder.mItemSizeValue.setText(orderInfoItem.getItemSizeValue());

                    holder.mItemPrice.setVisibility(View.VISIBLE);
                    String objectPrice = MathUtility.getNumberFormatedValue(orderInfoItem.getPrice()) + " " + Project.getCurrencySymbol();
                    holder.mItemPrice.setText(objectPrice);
                    break;
            }
        }
    }

    private void showOrHideChangeBtn(ViewHolder holder) {
        if (showChangeBtn) {
            holder.mChangeTxt.setVisibility(View.VISIBLE);
        } else {
            holder.mChangeTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a non-default material named N gives "N (" + price + " " + symbol + "/" + area unit
     * + ")". The default material uses the default_mat string as is, with no space added.
     */
    private String getMaterialSizeValue(Materials materials) {
        String materialType;
        if (materials.isDefault()) {
            materialType = mContext.getString(R.string.default_mat);
        } else {
            materialType = materials.getName() + " ";
        }

        String unitSystemSubStr;
        // TextUtils.equals accepts a null unit system. Null, or any value other than the metric
        // string, falls through to the square-feet label.
        if (TextUtils.equals(Project.getInstance().getUnitSystem(),
                mContext.getString(R.string.metric))) {
            unitSystemSubStr = mContext.getString(R.string.square_meter_short);
        } else {
            unitSystemSubStr = mContext.getString(R.string.square_feet_short);
        }

        String floatValue = MathUtility.getFormattedFloat(materials.getPricePerSquareFeet());
        String formatedValue = MathUtility.getNumberFormatedValue(floatValue);
        String currencySymbol = Project.getCurrencySymbol();
        String sizeValue = materialType + "(" + formatedValue + " " + currencySymbol + "/" + unitSystemSubStr + ")";
        return sizeValue;
    }

    /**
     * Builds "width unit X height unit" from the item's width and height strings. Any unit system
     * other than the metric string uses the inch label.
     */
    private String getWallSizeValue(OrderInfo orderInfoItem) {

        String width = orderInfoItem.getmWidth();
        String height = orderInfoItem.getmHeight();

        String unitSystemSubStr;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(),
                mContext.getString(R.string.metric))) {
            unitSystemSubStr = mContext.getString(R.string.cm_shortform);
        } else {
            unitSystemSubStr = mContext.getString(R.string.inch_shortform);
        }

        String sizeValue = width + " " + unitSystemSubStr + " X " + height + " " + unitSystemSubStr;
        return sizeValue;
    }

    /**
     * Only visibility is reset; the text is overwritten by whichever case runs in setData.
     */
    private void resetHolderInstance(ViewHolder holder) {
        holder.mItemPrice.setVisibility(View.GONE);
        holder.mObjImg.setVisibility(View.GONE);
        holder.mItemName.setVisibility(View.VISIBLE);
        holder.mItemSizeValue.setVisibility(View.VISIBLE);
        holder.mChangeTxt.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {

        return mOrderInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mItemName;
        TextView mItemSizeValue;
        TextView mItemPrice;
        CustomNetworkImageView mObjImg;
        ProgressBar mProgresBar;
        TextView mChangeTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemName = itemView.findViewById(R.id.item_name);
            mItemSizeValue = itemView.findViewById(R.id.item_size_value);
            mItemPrice = itemView.findViewById(R.id.item_price);
            mObjImg = itemView.findViewById(R.id.object_img);
            mProgresBar = itemView.findViewById(R.id.image_progress);
            mChangeTxt = itemView.findViewById(R.id.change);
        }
    }

    /**
     * Implemented by the adapter's owner to react to the material row's change action.
     */
    public interface Click {
        public void onClickChange();
    }

}
