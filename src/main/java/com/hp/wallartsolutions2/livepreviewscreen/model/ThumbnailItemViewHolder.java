/*
 * Groups public references to one thumbnail cell's views and its file name, which callers assign
 * and read directly. getImageView returns thumbnailImageUnFolder rather than thumbnailImage, and
 * getTextView returns text rather than backText.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;

public class ThumbnailItemViewHolder {

	public CustomNetworkImageView thumbnailImageUnFolder;
	public ImageView fvtIndicator;

	public TextView text;
	public FrameLayout innerContainer;
	public LinearLayout outerContainer;

	public TextView backText;
	public LinearLayout folderContainer;
	public CustomNetworkImageView thumbnailImage;

	public String filename;
	public ProgressBar progressBar;
	public ImageView patternInfo;
	public ImageView themeLockImage;

	public CustomNetworkImageView getImageView() {
		return thumbnailImageUnFolder;
	}

	public TextView getTextView() {
		return text;
	}

}
