/*
 * Shows room detail thumbnails with titles and filters them by title prefix. Each bind sets the
 * title and starts a background thumbnail load from the room's preview path, unless the cell's
 * running task already loads that path. The filter always searches the list given to the
 * constructor and swaps the shown list for its result. An empty constraint matches every title, so
 * it restores all rooms.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;

import java.util.ArrayList;

/**
 * Filterable adapter for room detail thumbnails
 */
public class RoomDetailsAdapter extends BaseAdapter implements Filterable {

	Context mContext = null;
	ArrayList<RoomDetail> mRoomDetails;
	/**
	 * The constructor's list, which filtering always searches; setRoomDetails replaces only the
	 * shown list.
	 */
	ArrayList<RoomDetail> mOriginalSetOfRoomDetails;
	/**
	 * Thumbnail size in pixels, read from dimension resources in the constructor.
	 */
	int mWidth = -1;
	int mHeight = -1;

	public RoomDetailsAdapter(ArrayList<RoomDetail> roomDetailList,
			Context context) {
		mRoomDetails = roomDetailList;
		mOriginalSetOfRoomDetails = roomDetailList;
		mContext = context;
		readItemDimes();
	}

	public void setRoomDetails(ArrayList<RoomDetail> mRoomDetails) {
		this.mRoomDetails = mRoomDetails;
	}

	@Override
	public int getCount() {
		return mRoomDetails.size();
	}

	@Override
	public RoomDetail getItem(int position) {
		return mRoomDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailItemViewHolder thumbnailViewHolder;
		View view = convertView;
		// Recycled cells reuse their holder; their image is replaced by the placeholder when a new
		// load starts.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.room_details_drawer_item, null);
			thumbnailViewHolder = new ThumbnailItemViewHolder();
			thumbnailViewHolder.thumbnailImage = (CustomNetworkImageView) view
					.findViewById(R.id.thumbnail_image);
			thumbnailViewHolder.text = (TextView) view
					.findViewById(R.id.item_title);
			thumbnailViewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.image_progress);
			view.setTag(thumbnailViewHolder);
		} else
			thumbnailViewHolder = (ThumbnailItemViewHolder) view.getTag();

		RoomDetail roomDetail = getItem(position);
		thumbnailViewHolder.text.setText(roomDetail.getmRoomTitle());
		thumbnailViewHolder.filename = roomDetail.getmPreviewImagePath();
		// The preview path is read as a file, not from the assets.
		startThumbnailLoaderTask(thumbnailViewHolder, false);
		return view;
	}

	private void readItemDimes() {
		mWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.room_details_thumbnail_width);
		mHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.room_details_thumbnail_height);
	}

	private void startThumbnailLoaderTask(ThumbnailItemViewHolder holder,
			boolean readFromAssets) {
		// A new task starts only when no task for this cell is already loading the same path, and
		// the default placeholder shows until it finishes.
		if (cancelPotentialDownload(holder)) {
			ThumbnailLoaderTask task = new ThumbnailLoaderTask(mContext, false,
					holder, mWidth, mHeight);
			ThumbnailDrawable thumbDrawable = new ThumbnailDrawable(
					mContext.getResources(),
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.default_secondary), task);
			holder.thumbnailImage.setImageDrawable(thumbDrawable);
			task.execute(readFromAssets);
		}
	}

	/**
	 * True when no task is tied to the holder, or when the tied task was loading another or an
	 * unknown file and has now been cancelled; false when it already loads holder.filename.
	 */
	private boolean cancelPotentialDownload(ThumbnailItemViewHolder holder) {
		boolean flag = true;
		ThumbnailLoaderTask bitmapDownloadTask = ThumbnailLoaderTask
				.getThumbnailLoaderTask(holder);
		if (bitmapDownloadTask != null) {
			String bitmapFileLoader = bitmapDownloadTask.getFileName();
			if ((bitmapFileLoader == null)
					|| !bitmapFileLoader.equals(holder.filename)) {
				bitmapDownloadTask.cancel(true);
			} else {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			// Runs on the UI thread, so the shown list is swapped before the refresh.
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				mRoomDetails = (ArrayList<RoomDetail>) results.values; // has
																		// the
																		// filtered
																		// values
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			// Runs on a worker thread, only reads the original list and builds a new one, and
			// needs a non-null constraint. For example, Bed becomes bed, which keeps a room titled
			// Bedroom but not one titled Master bedroom.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults(); // Holds the results of a filtering operation in values
				ArrayList<RoomDetail> mFilteredRoomDetails = new ArrayList<RoomDetail>();

				// Keeps the rooms whose title starts with the constraint, ignoring case
				constraint = constraint.toString().toLowerCase();
				for (int i = 0; i < mOriginalSetOfRoomDetails.size(); i++) {
					String dataNames = mOriginalSetOfRoomDetails.get(i)
							.getmRoomTitle();
					if (dataNames.toLowerCase().startsWith(
							constraint.toString())) {
						mFilteredRoomDetails.add(mOriginalSetOfRoomDetails
								.get(i));
					}
				}

				filterResults.count = mFilteredRoomDetails.size();
				filterResults.values = mFilteredRoomDetails;

				return filterResults;
			}
		};

		return filter;
	}
}
