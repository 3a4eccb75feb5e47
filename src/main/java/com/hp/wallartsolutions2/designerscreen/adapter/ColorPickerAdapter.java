package com.hp.wallartsolutions2.designerscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.hp.wallartsolutions2.designerscreen.model.TextColor;

import java.util.ArrayList;

/**
 * Grid of colour swatches, one per TextColor. The colours hold a bare six-digit hex ("ff0000",
 * no "#"), as the theme colours and the default palette do. Callers read the picked colour back
 * from their own list by position, or through getItem.
 */
public class ColorPickerAdapter extends BaseAdapter {

    /** Side of one swatch, in dp. */
    private static final int SWATCH_SIZE_DP = 36;

    /** Width of the swatch outline, in dp, so white swatches stay visible. */
    private static final int SWATCH_BORDER_DP = 1;

    private Context mContext;
    private ArrayList<TextColor> mColorList;

    public ColorPickerAdapter(Context context, ArrayList<TextColor> colorList) {
        mContext = context;
        mColorList = colorList;
    }

    @Override
    public int getCount() {
        return mColorList == null ? 0 : mColorList.size();
    }

    @Override
    public TextColor getItem(int position) {
        return mColorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatchView = convertView;
        if (swatchView == null) {
            swatchView = new View(mContext);
            int size = dpToPx(SWATCH_SIZE_DP);
            swatchView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }

        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.RECTANGLE);
        swatch.setColor(parseColor(getItem(position).getRgb()));
        swatch.setStroke(dpToPx(SWATCH_BORDER_DP), Color.LTGRAY);
        swatchView.setBackgroundDrawable(swatch);
        return swatchView;
    }

    /**
     * A missing or malformed hex shows as a transparent swatch instead of stopping the grid.
     */
    private int parseColor(String rgb) {
        if (TextUtils.isEmpty(rgb)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor("#" + rgb);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    private int dpToPx(int valueInDp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (valueInDp * density + 0.5f);
    }
}
