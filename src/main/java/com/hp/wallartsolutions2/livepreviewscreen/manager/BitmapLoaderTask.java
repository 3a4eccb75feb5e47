/*
 * Loads one image as a bitmap scaled for a given view size on a background thread, while a
 * progress dialog that cannot be cancelled is on screen. The caller constructs the task with a
 * path and target size, sets the listener, then executes it. onPreExecute shows the dialog,
 * doInBackground decodes the image from the app assets or from a file path, and onPostExecute
 * dismisses the dialog and hands the bitmap, possibly null, to the listener.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.hp.wallartsolutions2.common.utility.ImageUtility;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoaderTask extends AsyncTask<Integer, Void, Bitmap> {
	private static final String TAG = BitmapLoaderTask.class.getName(); 
	private Context mContext;
	private String mImagePath;
	private OnBackgroundImageBitmapListener mOnBackgroundImageBitmapListener;
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Created in onPreExecute and set back to null once dismissed; onPostExecute checks for null
	 * before dismissing.
	 */
	private ProgressDialog mDialog;

	public BitmapLoaderTask(Context context, String imagePath, int width,
			int height) {
		mContext = context;
		mImagePath = imagePath;
		mViewWidth = width;
		mViewHeight = height;
	}

	public void setListener(OnBackgroundImageBitmapListener listener) {
		mOnBackgroundImageBitmapListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mContext); 
		mDialog.setCancelable(false); 
		mDialog.show(); 
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// Stays null if opening or decoding throws IOException, so the listener then receives
		// null.
		Bitmap selectedbitmap = null;
		try {
			getDisplayDims(mContext);

			// Sample images are read from the assets folder
			if (mImagePath.startsWith("Preview_sample_images")) {
				InputStream imageStream = mContext.getAssets().open(mImagePath);
				selectedbitmap = ImageUtility.getSampledBitmap(imageStream,
						mViewWidth, mViewHeight, false);
				imageStream.close();
			}

			else {
				// Any path without the sample prefix is handed to ImageUtility as a file path.
				selectedbitmap = ImageUtility.getSampledBitmap(mImagePath,
						mViewWidth, mViewHeight, false);				
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return selectedbitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		} 

		// The listener must be set before the task finishes, and it is called even when the result
		// is null.
		mOnBackgroundImageBitmapListener.onBackgroundImageBitmap(result);
	}
	
	/**
	 * To find out the Display dimension (width and height)
	 * 
	 * @param ctx
	 *            context object
	 * @return int[] : int array which contains the display width and height
	 */
	public int[] getDisplayDims(Context ctx) {
		int[] resultDims = new int[2];
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		resultDims[0] = dm.widthPixels;
		resultDims[1] = dm.heightPixels;
		return resultDims;
	}

	/**
	 * Receives the decoded bitmap on the UI thread, or null when loading failed.
	 */
	public interface OnBackgroundImageBitmapListener {
		public void onBackgroundImageBitmap(Bitmap bitmap);
	}
}
