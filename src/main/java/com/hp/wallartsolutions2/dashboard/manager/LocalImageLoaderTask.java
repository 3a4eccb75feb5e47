/*
 * Loads one bitmap off the UI thread, either from the app's bundled assets or from a local file
 * path. It then reports the result to a listener on the UI thread, wrapped in a LocalImage that
 * carries the requested path as its URL. The path is fixed at construction, and execute arguments
 * are ignored.
 */
package com.hp.wallartsolutions2.dashboard.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.model.LocalImage;

import java.io.IOException;
import java.io.InputStream;

public class LocalImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

    private String mFilePath;
    private Context mContext;
    private LocalImageLoaderListener mListener;

    public LocalImageLoaderTask(Context context, String filePath, LocalImageLoaderListener listener) {
        this.mContext = context;
        this.mFilePath = filePath;
        this.mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = null;
        // Only the bundled example preview path is read from assets, and paths starting with
        // "/designs" or "/rooms" go through FileUtility; any other path leaves the bitmap null and
        // ends in the failure callback.
        if (mFilePath.startsWith("ExampleDesign/DefaultProjectPreview.png")) {
            InputStream inputStream;
            try {
                inputStream = mContext.getAssets().open(mFilePath);
                // decodeStream returns null for data it cannot decode, and that null also reaches
                // onImageFetchFailed.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mFilePath.startsWith("/designs") || mFilePath.startsWith("/rooms")) {
            bitmap = FileUtility.readBitmapFromPath(mContext, mFilePath);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the UI thread; both outcomes deliver a LocalImage with the path set, so the
        // listener can match the result to its request.
        LocalImage localImage = new LocalImage();
        localImage.setUrl(mFilePath);
        if (bitmap != null) {
            localImage.setLocalBitmap(bitmap);
            mListener.onImageFetchSuccess(localImage);
        } else {
            localImage.setLocalBitmap(null);
            mListener.onImageFetchFailed(localImage);
        }
    }

    public interface LocalImageLoaderListener {
        void onImageFetchSuccess(LocalImage localImage);

        void onImageFetchFailed(LocalImage localImage);
    }
}
