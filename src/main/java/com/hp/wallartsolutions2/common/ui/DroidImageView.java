/*
 * Wraps a Volley NetworkImageView inside a FrameLayout and forwards image, default-image,
 * error-image and scale-type settings to it. Every constructor runs initView, which makes the
 * inner view the only child and sets the close drawable as its default image. setImageUrl issues a
 * request through the given ImageLoader and also hands the URL to the inner view, which loads and
 * shows the image. When the frame is attached to a window, its layout params are forced to 200 by
 * 118 pixels.
 */
package com.hp.wallartsolutions2.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.hp.wallartsolutions2.R;

public class DroidImageView extends FrameLayout {

	private NetworkImageView mNetworkImageView;
	private View mProgressBar;
	private boolean mIsInitiated = false;
	
	public DroidImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	
	}

	
	public DroidImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DroidImageView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		mProgressBar = inflate(context, R.layout.progress_bar_small, null);
		// Clears any existing children so that the inner view is the only child.
		removeAllViews();
		mNetworkImageView = new NetworkImageView(context);
		mNetworkImageView.setDefaultImageResId(R.drawable.close);
		addView(mNetworkImageView);
		mIsInitiated = false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		 // This overrides whatever size the caller set, including through setLayoutParams, before
		 // attachment completes; getLayoutParams is non-null because the view has already been
		 // added to a parent.
		 getLayoutParams().width = 200;
		 getLayoutParams().height = 118;
		super.onAttachedToWindow();
	}
	
	private void enableNetworkView(){
	}
	
	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				enableNetworkView();
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				enableNetworkView();
			}
			
		});
		// The inner NetworkImageView does its own load from this URL: it shows the default image
		// until the load finishes and the error image if the load fails.
		mNetworkImageView.setImageUrl(url, imageLoader);
	}
	
	public void setDefaultResourceId(int resourseId){
		mNetworkImageView.setDefaultImageResId(resourseId);
	}

	public void setErrorResourceId(int resourseId){
		mNetworkImageView.setErrorImageResId(resourseId);
	}
	
	
	public void setImageBitmap(Bitmap bm) {
		mNetworkImageView.setImageBitmap(bm);
		// After the bitmap is set, the children are cleared and the inner view is added back as
		// the only child.
		removeAllViews();
		addView(mNetworkImageView);
	}

	
	public void setImageResource(int resId) {
		mNetworkImageView.setImageResource(resId);
		enableNetworkView();
	}

	
	public void setImageDrawable(Drawable drawable) {
		mNetworkImageView.setImageDrawable(drawable);
		enableNetworkView();
	}

	
	public void setImageURI(Uri uri) {
		mNetworkImageView.setImageURI(uri);
		enableNetworkView();
	}

	/**
	 * Sets how the image should be scaled/positioned if the aspect ratio of the
	 * source image does not match this {@link android.widget.ImageView}.
	 * 
	 * @param scaleType
	 *            The desired scaling mode.
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		mNetworkImageView.setScaleType(scaleType);
	
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The inner view gets a FrameLayout copy of the params, so both start at the same size.
		mNetworkImageView.setLayoutParams(new FrameLayout.LayoutParams(params));
		// The parent call comes after the copy, so this frame keeps the caller's params object
		// while the inner view holds its own copy.
		super.setLayoutParams(params);
	}

	
}
