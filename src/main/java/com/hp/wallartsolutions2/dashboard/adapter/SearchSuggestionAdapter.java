/*
 * Shows search suggestions as rows, each with the suggestion's name and an icon chosen by whether
 * it is a tag, and narrows the shown rows to names that contain the typed text, ignoring case. It
 * keeps two list references: the full source list and the list currently shown. getView, getCount
 * and getItem all read the shown list. The filter reads the source list and swaps the shown
 * reference when it publishes results. The superclass's own item storage stays empty, so the
 * overridden count and item lookups are what the widget sees.
 */
package com.hp.wallartsolutions2.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.dashboard.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends ArrayAdapter<SearchSuggestion> implements Filterable {

    private List<SearchSuggestion> mSuggestionList;
    private List<SearchSuggestion> mFilteredSuggestionList;
    private Context mContext;

    public SearchSuggestionAdapter(Context context, List<SearchSuggestion> suggestionList) {
        // -1 is passed as the row layout because getView inflates its own layout; the superclass
        // never receives items, so getCount and getItem below must stay overridden.
        super(context, -1);
        this.mContext = context;
        this.mSuggestionList = suggestionList;
        // Both fields start as the same list object, so every suggestion shows before any
        // filtering; the source list is not copied.
        this.mFilteredSuggestionList = mSuggestionList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.suggestion_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mSuggestionTextView = (TextView) view.findViewById(R.id.suggestion_text);
            mViewHolder.mSuggestionImage = (ImageView) view.findViewById(R.id.suggestion_image);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // position indexes the filtered list, the same list getCount sizes, so rows stay
        // consistent after filtering.
        SearchSuggestion searchSuggestion = mFilteredSuggestionList.get(position);
        mViewHolder.mSuggestionTextView.setText(searchSuggestion.getName());
        int imageRes = searchSuggestion.isTag() ?
                R.drawable.suggestion_tag_icon : R.drawable.suggestion_project_icon;
        mViewHolder.mSuggestionImage.setImageResource(imageRes);
        return view;
    }

    @Override
    public int getCount() {
        return mFilteredSuggestionList.size();
    }

    @Override
    public SearchSuggestion getItem(int position) {
        return mFilteredSuggestionList.get(position);
    }

    /**
     * Each call builds a new Filter. Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread, so the shown list reference is only swapped on the UI
     * thread.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.values != null) {
                    mFilteredSuggestionList = (ArrayList<SearchSuggestion>) results.values;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // Example: constraint "Lo" becomes "lo" and keeps a suggestion named "Living
                // Room", because "living room" contains "lo"; suggestions with a null name are
                // skipped.
                if (constraint != null && constraint.length() > 0) {
                    String constraintLower = constraint.toString().toLowerCase();
                    List<SearchSuggestion> tempFilteredList = new ArrayList<SearchSuggestion>();
                    for (SearchSuggestion name : mSuggestionList) {
                        String projectNameToLowerCase = name.getName();
                        if (projectNameToLowerCase != null && projectNameToLowerCase.toLowerCase().contains(constraintLower)) {
                            tempFilteredList.add(name);
                        }
                    }
                    results.values = tempFilteredList;
                    results.count = tempFilteredList.size();
                } else {
                    // A null or empty constraint republishes the full source list itself, which
                    // restores every suggestion.
                    results.values = mSuggestionList;
                    results.count = mSuggestionList.size();
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Caches the two child views of one inflated row; it is stored as that row's tag.
     */
    public static class ViewHolder {
        private TextView mSuggestionTextView;
        private ImageView mSuggestionImage;
    }
}
