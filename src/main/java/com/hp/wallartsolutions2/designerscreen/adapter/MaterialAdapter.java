/*
 * Lists materials in a RecyclerView. Each row shows the material's name (or a fixed label for the
 * default material), its description, and a price per square foot followed by the project currency
 * symbol. A row is highlighted when its position was picked through setSelectedPosition, or when
 * its id equals the project or default material id passed in; picking a position clears that id.
 * Row clicks go to the Listener with the material and position, and the adapter itself does not
 * change the selection on click.
 */
package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.Project;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {
    private static final String TAG = MaterialAdapter.class.getSimpleName();
    /**
     * The position picked through setSelectedPosition; -1 means nothing has been picked.
     */
    private int mSelectedPosition = -1;
    /**
     * The material id to highlight until a position is picked; -1 turns id matching off.
     */
    private int projOrDefaultMaterialId = -1;

    private Context mContext;
    private List<Materials> mMaterialList;
    private MaterialAdapter.Listener mListener;

    public MaterialAdapter(Context context, List<Materials> materialList, int projOrDefaultMaterialId, MaterialAdapter.Listener listener) {
        mContext = context;
        // The list is copied, so later changes to the caller's list are not shown until
        // updateMaterialList or updateMaterialPrice passes a new one.
        mMaterialList = new ArrayList<>(materialList);
        mListener = listener;
        this.projOrDefaultMaterialId = projOrDefaultMaterialId;
    }

    /**
     * Example: with the id set to 5 and nothing picked, the row whose material id is 5 is
     * highlighted. After setSelectedPosition(2), the id becomes -1 and only row 2 is highlighted.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        projOrDefaultMaterialId = -1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the id to match, but keeps mSelectedPosition. A position picked
     * earlier therefore stays highlighted next to any row that matches the new id.
     */
    public void updateMaterialList(List<Materials> materialsList, int projOrDefaultMaterialId) {
        mMaterialList = new ArrayList<>(materialsList);
        this.projOrDefaultMaterialId = projOrDefaultMaterialId;
        notifyDataSetChanged();
    }

    /**
     * Swaps in new data while keeping both the picked position and the id.
     */
    public void updateMaterialPrice(List<Materials> materialsList) {
        mMaterialList = new ArrayList<>(materialsList);
        notifyDataSetChanged();
    }

    @Override
    public MaterialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_material_item, parent, false);
        return new MaterialAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MaterialAdapter.ViewHolder holder, final int position) {
        final Materials materials = mMaterialList.get(position);
        if (materials.isDefault()) {
            holder.mMaterialTitle.setText(R.string.default_material);
            holder.mMaterialDesc.setVisibility(View.VISIBLE);
            holder.mMaterialDesc.setText(materials.getDescription());
        } else {
            holder.mMaterialTitle.setText(materials.getName());
            holder.mMaterialDesc.setVisibility(View.VISIBLE);
            holder.mMaterialDesc.setText(materials.getDescription());
        }
        String priceInEuro = convertFloatToString(materials.getPricePerSquareFeet());
        holder.mMaterialPrice.setText(priceInEuro);

        //before setting new color, resetting the view color
        holder.layout.setBackgroundColor(Color.TRANSPARENT);
        //now higlighting the particular item on the screen
        highlightViewSelection(holder, materials, position);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. Every update method calls
                // notifyDataSetChanged, which rebinds the rows so the captured position stays
                // current.
                mListener.onItemClick(materials, position);
            }
        });

    }

    /**
     * The picked position takes priority. The id is compared only for other rows, and an id of -1
     * skips the comparison.
     */
    private void highlightViewSelection(ViewHolder holder, Materials materials, int position) {
        if (mSelectedPosition == position) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_selected_color));
        } else if (projOrDefaultMaterialId != -1) {
            if (projOrDefaultMaterialId == materials.getId())
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_selected_color));
        }
    }

    /**
     * MathUtility formats the price in two steps, and then a space and Project's currency symbol
     * are appended.
     */
    private String convertFloatToString(float pricePerSquareFeet) {
        String formattedFloatValue = MathUtility.getFormattedFloat(pricePerSquareFeet);
        String formatedValue = MathUtility.getNumberFormatedValue(formattedFloatValue);
        String displayStr = formatedValue + " " + Project.getCurrencySymbol();
        return displayStr;
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "MaterialListSize " + mMaterialList.size());
        return mMaterialList.size();
    }

    public interface Listener {
        void onItemClick(Materials materials, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mMaterialTitle;
        TextView mMaterialDesc;
        TextView mMaterialPrice;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mMaterialTitle = itemView.findViewById(R.id.material_title);
            mMaterialDesc = itemView.findViewById(R.id.material_desc);
            mMaterialPrice = itemView.findViewById(R.id.price);
            layout = itemView.findViewById(R.id.material_selection_lyt);
        }
    }
}
