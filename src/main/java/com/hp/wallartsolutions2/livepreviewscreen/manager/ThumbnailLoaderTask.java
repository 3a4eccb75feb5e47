/*
 * Decodes a thumbnail bitmap in the background, from the app's assets or from its own storage, and
 * shows it in a list row's ThumbnailItemViewHolder. The row's image view is expected to hold a
 * ThumbnailDrawable that points at the task loading it. On completion the bitmap is applied only
 * if that drawable still names this task, so a recycled row that started a newer load keeps the
 * newer image. The view holder is held weakly, so a pending task does not keep it alive.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.ImageUtility;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/*
 *Loads the Thumbnail for Hover and Design Drawer List.
 */
public class ThumbnailLoaderTask extends AsyncTask<Object, Void, Bitmap> 
{
    private static final String TAG = ThumbnailLoaderTask.class.getSimpleName();

    private Context mContext	= null;
	private String mFilename;
	private int mNewWidth		= 0;
	private int mNewHeight		= 0;
	private final boolean mIsDesignDrawerAdapter;
	private WeakReference<ThumbnailItemViewHolder> mViewHolderWeakReference;

	/**
	 * The file name is captured from the view holder now, so later changes to viewHolder.filename
	 * don't affect this task.
	 */
	public ThumbnailLoaderTask(Context context, boolean isDesignDrawerAdapter, ThumbnailItemViewHolder viewHolder, int width, int height) 
	{
		super();
		mContext = context;
		mViewHolderWeakReference = new WeakReference<ThumbnailItemViewHolder>(viewHolder);
		mNewWidth	= width;
		mNewHeight = height;
		mFilename = viewHolder.filename;
		mIsDesignDrawerAdapter = isDesignDrawerAdapter;
	}

	/**
	 * When params is given, params[0] must be a Boolean. Asset reads decode at full size when
	 * width or height is -1. Storage reads always go through getSampledBitmap with the given size.
	 */
	@Override
	protected Bitmap doInBackground(Object... params)
	{
		/*
		 * params[0] tells whether the file is read from the asset folder (within the apk)
		 * or from the app's own storage.
		 */
		Bitmap mScaledBitmap = null;
		boolean mReadFromAssets = false;
		if(null != params)
		{
			mReadFromAssets = (Boolean) params[0];			
		}

		if(null == mFilename) return mScaledBitmap;
		try
		{
			if(mReadFromAssets)
		    {
				InputStream in = mContext.getAssets().open(mFilename);
				if((mNewWidth != -1) && (mNewHeight != -1))
				{
					mScaledBitmap = ImageUtility.getSampledBitmap(in, mNewWidth, mNewHeight, true);
				}
				else
				{
					mScaledBitmap = BitmapFactory.decodeStream(in);
				}				
	            in.close();
		    }
			else
			{
				mScaledBitmap = ImageUtility.getSampledBitmap(FileUtility.getAbsolutePath(mContext, mFilename), 
						mNewWidth, mNewHeight, true);
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return mScaledBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) 
	{
		setBitmap(bitmap);
	}

	/**
	 * If the holder was collected, getThumbnailLoaderTask returns null, this check fails, and
	 * nothing is shown. Otherwise the progress bar is hidden and the bitmap is set, even when it
	 * is null, which clears the image. Design drawer rows also get it on thumbnailImageUnFolder.
	 */
	private void setBitmap(final Bitmap bitmap)
	{
		if (mViewHolderWeakReference != null) 
		{
			final ThumbnailItemViewHolder viewHolder = mViewHolderWeakReference.get();
			final ThumbnailLoaderTask thumbnailLoaderTask = getThumbnailLoaderTask(viewHolder);
			if (this == thumbnailLoaderTask)
			{
				if(null != viewHolder.progressBar)
				{
					viewHolder.progressBar.setVisibility(View.GONE);	
				}
				if(viewHolder.thumbnailImage != null)
				{
					viewHolder.thumbnailImage.setImageBitmap(bitmap);
					if(mIsDesignDrawerAdapter)
					{
						viewHolder.thumbnailImageUnFolder.setImageBitmap(bitmap);	
					}
				}
			}
		}
	}

	public String getFileName()
	{
		return mFilename;
	}

	/**
	 * Returns null when the holder, its image view or a ThumbnailDrawable is missing, or when the
	 * drawable's task has been collected.
	 */
	public static ThumbnailLoaderTask getThumbnailLoaderTask(ThumbnailItemViewHolder viewHolder)
	{
		if(null != viewHolder)
		{
			Drawable aDrawable = null;
			if(null != viewHolder.thumbnailImage)
			{
				aDrawable = viewHolder.thumbnailImage.getDrawable();
			}
			if (aDrawable instanceof ThumbnailDrawable)
			{
				final ThumbnailDrawable thumbnailDrawable = (ThumbnailDrawable) aDrawable;
		        return thumbnailDrawable.getThumbnailLoaderTask();
			}	
		}
		return null;
	}
	
}
