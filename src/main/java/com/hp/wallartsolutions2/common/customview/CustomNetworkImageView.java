/*
 * A view that fills itself with an image from a URL or a local path. URLs starting with "https"
 * are fetched through RequestHandler at the requested size, and anything else is loaded by
 * BitmapLoaderTask. A shared progress bar is hidden when the image arrives, and an optional
 * listener is told whether the network load worked. In share mode the image is flattened onto
 * white, shown, and written as a JPEG to the cache directory.
 */
package com.hp.wallartsolutions2.common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.galleryscreen.manager.BitmapLoaderTask;

import java.io.File;
import java.io.FileOutputStream;

public class CustomNetworkImageView extends ImageView {
	private ProgressBar	mProgressBar	= null;
	private static final String TAG = CustomNetworkImageView.class.getSimpleName();
	
	/**
	 * Latest requested source, used by the network callback to ignore results for any other URL.
	 */
	private String mUrl;
	
	/**
	 * Notified when a downloaded image has been set or failed to load
	 */
	public interface OnImageSetSuccessListener{
		void onImageSetSuccess ();
		void onImageSetFailed();
	}
	
	private OnImageSetSuccessListener mListener;
	
	public CustomNetworkImageView(Context context) {
		super(context);
	}
	
	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	/**
	 * Passes the view's current size, which is replaced by 1024 only when it is -1.
	 */
	public void downloadAndSetImage(String url, ProgressBar progressBar) {
		downloadAndSetImage(url, progressBar,getWidth(),getHeight(),false);
	}
	
	/**
	 * A null or empty url leaves the view and the progress bar untouched; e.g. (url, pb, -1, 300,
	 * false) requests 1024x300.
	 */
	public void downloadAndSetImage(String url, ProgressBar progressBar,int width, int height,boolean forShare) {
		mUrl = url;
		if (!TextUtils.isEmpty(mUrl)) {
			mProgressBar = progressBar;
			if (width == -1){
				width = 1024;
			}
			if (height == -1){
				height = 1024;
			}
			
			if (url.startsWith("https")) {
				sendImageRequest(mUrl, width,height,forShare);
			} else {
				fetchFromLocalPath(mUrl);
			}
		}
	}
	
	/**
	 * This path hides the progress bar and sets the bitmap without checking mUrl or calling the
	 * listener.
	 */
	private void fetchFromLocalPath(String localUrl) {
		new BitmapLoaderTask(getContext(), new BitmapLoaderTask.OnBackgroundImageBitmapListener() {
			@Override
			public void onBackgroundImageBitmap(Bitmap resultBitmap) {
				hideProgressbar();
				setImageBitmap(resultBitmap);
			}
		}).execute(localUrl);
	}
	
	
	private void sendImageRequest(String url, int width, int height,final boolean forSharing) {
		RequestHandler.ImageRequestCompletedCallback callback = new RequestHandler.ImageRequestCompletedCallback() {
			
			@Override
			public void onSuccess(Bitmap imageBitmap, String resultURL) {
				// Drops a result whose URL differs from the most recent request, so a late
				// response for an earlier URL does not overwrite the current image.
				if(TextUtils.equals(mUrl, resultURL)){
					hideProgressbar();
					if(mListener!=null){
						mListener.onImageSetSuccess();
					}
					if(forSharing){
						setWhiteCanvasBackground(imageBitmap);
					}else{
						setImageBitmap(imageBitmap);
					}
						
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				Constants.debugLog(TAG, "Volly error : "+error.getMessage());
				if(mListener!=null)
					mListener.onImageSetFailed();
			}
		};
		
		if(forSharing){
			// Share requests carry the "share" tag in RequestHandler; other requests are sent
			// untagged.
			RequestHandler.getInstance().sendGetRequestForImageWithTag(url, width, height, "share",callback);
		}
		else{
			RequestHandler.getInstance().sendGetRequestForImage(url, width, height,callback);
		}
	}
	
	private void hideProgressbar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Overwrites the single cached Photo.jpg at JPEG quality 90; any I/O error is printed and
	 * ignored.
	 */
	private void saveToBitmap(Bitmap resultBitmap){
		 	Context ctx = getContext();
	        File tempDir = ctx.getCacheDir();
	        String fotoname = "Photo.jpg";
	        File file = new File(tempDir,fotoname);
	        if(file.exists())
	            file.delete();
	        try{
	            FileOutputStream out = new FileOutputStream(file);
	            resultBitmap.compress(Bitmap.CompressFormat.JPEG,90,out);
	            out.flush();
	            out.close();
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	}
	public void setImageSuccessListener(OnImageSetSuccessListener Listener) {
		this.mListener = Listener;
	}	
	
	private void setWhiteCanvasBackground(Bitmap background){
		// Same size as the source in ARGB_8888. Painting white first makes transparent source
		// pixels come out white.
		Bitmap resultBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(background, 0f, 0f, null);
		setImageBitmap(resultBitmap);
		saveToBitmap(resultBitmap);
	}
}
