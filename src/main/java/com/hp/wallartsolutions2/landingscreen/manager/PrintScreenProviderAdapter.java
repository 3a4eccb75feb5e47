/*
 * Adapts a list of PrintServiceProvider objects to list rows built from the platform's two-line
 * item layout. The constructor and setData both keep the caller's list and put an empty one in
 * place of null, so getCount, getItem and getView never see null. setData then tells the list view
 * to redraw. getView inflates a row only when no recycled row is passed in, and keeps that row's
 * two text views in a holder stored as its tag. As a result, each call only rebinds the text,
 * visibility and typeface.
 */
package com.hp.wallartsolutions2.landingscreen.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hp.wallartsolutions2.landingscreen.model.PrintServiceProvider;

import java.util.ArrayList;

/**
 * Lists print service providers, one row each: the provider name with its code beneath. A
 * provider without a name shows its code as the title. The current provider, if marked, is bold.
 */
public class PrintScreenProviderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PrintServiceProvider> mProviderList;

    public PrintScreenProviderAdapter(Context context, ArrayList<PrintServiceProvider> providerList) {
        mContext = context;
        mProviderList = providerList != null ? providerList : new ArrayList<PrintServiceProvider>();
    }

    /**
     * Shows the given list. The list itself is kept, not copied, so callers may pass the same
     * instance again after adding to it.
     */
    public void setData(ArrayList<PrintServiceProvider> providerList) {
        mProviderList = providerList != null ? providerList : new ArrayList<PrintServiceProvider>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProviderList.size();
    }

    @Override
    public PrintServiceProvider getItem(int position) {
        return mProviderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different provider after setData replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) view.findViewById(android.R.id.text1);
            holder.mCodeTextView = (TextView) view.findViewById(android.R.id.text2);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row still carries the holder set when it was inflated, so its text views
            // are not looked up again.
            holder = (ViewHolder) view.getTag();
        }
        PrintServiceProvider provider = getItem(position);
        String name = provider.getProviderName();
        String code = provider.getProviderCode();
        if (TextUtils.isEmpty(name)) {
            holder.mNameTextView.setText(code);
            holder.mCodeTextView.setVisibility(View.GONE);
        } else {
            holder.mNameTextView.setText(name);
            holder.mCodeTextView.setText(code);
            // Visibility is set on every bind because a recycled row may have hidden the code line
            // for another provider.
            holder.mCodeTextView.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
        }
        // The typeface is reset every time, since a recycled row may still be bold from the
        // previous current provider.
        holder.mNameTextView.setTypeface(null, provider.isCurrentPSP() ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    private static class ViewHolder {
        TextView mNameTextView;
        TextView mCodeTextView;
    }
}
