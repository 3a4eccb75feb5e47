/*
 * Turns a list of Comment objects into RecyclerView rows whose views are built in code instead of
 * inflated. onCreateViewHolder builds one row and hands its three text views to ViewHolder, so
 * binding never looks them up again. onBindViewHolder fills them from the comment at the given
 * position, passing created_at through getRelativeTime. The adapter keeps the caller's list
 * itself, so a caller that changes the list must call the adapter's notify methods for the rows to
 * update.
 */
package com.hp.wallartsolutions2.galleryscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.galleryscreen.model.Comment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the comments of a gallery item in the comments popup: the author's name, how long ago the
 * comment was written, and the comment itself. The rows are built in code.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    /** Format of created_at in the comments feed; the trailing Z means UTC. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Used as the row's padding on all four sides and again as the gap to the left of the age
     * text.
     */
    private static final int ROW_PADDING_DP = 8;

    /**
     * May be null, which getItemCount reports as zero rows, so onBindViewHolder is never reached
     * with a null list.
     */
    private List<Comment> mCommentList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameTextView;
        private TextView mDateTextView;
        private TextView mBodyTextView;

        public ViewHolder(View itemView, TextView nameTextView, TextView dateTextView, TextView bodyTextView) {
            super(itemView);
            mNameTextView = nameTextView;
            mDateTextView = dateTextView;
            mBodyTextView = bodyTextView;
        }
    }

    public CommentsAdapter(List<Comment> commentList) {
        mCommentList = commentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = dpToPx(context, ROW_PADDING_DP);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // The row fills the list's width so the weighted name column has room to stretch.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Name and age share the first line; the comment text follows below.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);

        TextView nameTextView = new TextView(context);
        nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the name whatever width the age leaves. A long name is
        // cut with an ellipsis instead of pushing the age off the line.
        header.addView(nameTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView dateTextView = new TextView(context);
        dateTextView.setTextColor(Color.GRAY);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Left padding only, which keeps a gap between the name and the age.
        dateTextView.setPadding(padding, 0, 0, 0);
        header.addView(dateTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView bodyTextView = new TextView(context);
        row.addView(bodyTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(row, nameTextView, dateTextView, bodyTextView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = mCommentList.get(position);
        holder.mNameTextView.setText(comment.getName());
        holder.mBodyTextView.setText(comment.getBody());
        holder.mDateTextView.setText(getRelativeTime(comment.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return mCommentList == null ? 0 : mCommentList.size();
    }

    /**
     * "5 minutes ago", "2 days ago" and so on, in the device language. A missing or unreadable
     * time stamp gives an empty string.
     */
    private CharSequence getRelativeTime(String createdAt) {
        if (TextUtils.isEmpty(createdAt)) {
            return "";
        }
        // Locale.US keeps parsing independent of the device language. The UTC zone matches the
        // trailing Z, so a stamp ending in 12:00:00Z is read as noon UTC, not local noon.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(createdAt);
            // MINUTE_IN_MILLIS is the smallest unit shown, so an age under a minute is not given
            // in seconds.
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);
        } catch (ParseException e) {
            return "";
        }
    }

    private static int dpToPx(Context context, int valueInDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 8 dp at density 1.33 is 10.64, and adding 0.5
        // gives 11 instead of a truncated 10.
        return (int) (valueInDp * density + 0.5f);
    }
}
