package com.hp.wallartsolutions2.common.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

import java.util.ArrayList;

/**
 * A small popup that explains a control: a header and a description, in the layout the caller
 * names. The texts go into the layout's R.id.tooltip_header and R.id.tooltip_description views;
 * a layout without them gets them in its first two plain text views (header first). The popup
 * opens below its anchor and closes on a touch outside it.
 */
public class ToolTipPopupWindow extends PopupWindow {

    private final Context mContext;
    private final View mContentView;

    public ToolTipPopupWindow(Context context, String description, String header, int layoutResId) {
        super(context);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(layoutResId, null);
        bindTexts(header, description);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /**
     * Shows the tooltip below the anchor.
     */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor);
        mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tooltip_anim));
    }

    private void bindTexts(String header, String description) {
        TextView headerView = findTextView(R.id.tooltip_header);
        TextView descriptionView = findTextView(R.id.tooltip_description);
        if (headerView == null || descriptionView == null) {
            ArrayList<TextView> textViews = new ArrayList<TextView>();
            collectPlainTextViews(mContentView, textViews);
            textViews.remove(headerView);
            textViews.remove(descriptionView);
            if (headerView == null && !textViews.isEmpty()) {
                headerView = textViews.remove(0);
            }
            if (descriptionView == null && !textViews.isEmpty()) {
                descriptionView = textViews.remove(0);
            }
        }
        if (headerView != null) {
            headerView.setText(header);
            headerView.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
        }
        if (descriptionView != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        }
    }

    private TextView findTextView(int id) {
        View view = mContentView.findViewById(id);
        return view instanceof TextView ? (TextView) view : null;
    }

    private static void collectPlainTextViews(View view, ArrayList<TextView> textViews) {
        if (view instanceof TextView && !(view instanceof Button)) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                collectPlainTextViews(group.getChildAt(index), textViews);
            }
        }
    }
}
