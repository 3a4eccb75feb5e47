/*
 * Decodes a bitmap off the main thread and hands it to a listener on the main thread. The first
 * argument passed to execute picks the source by prefix: the bundled example preview is read from
 * the app's assets, and paths under /designs or /rooms go through FileUtility.
 */
package com.hp.wallartsolutions2.galleryscreen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.hp.wallartsolutions2.common.utility.FileUtility;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class loads a bitmap in doInBackground() and passes it
 * to the listener to show the image on the background
 */

public class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {

    public interface OnBackgroundImageBitmapListener {
        void onBackgroundImageBitmap(Bitmap bitmap);
    }

    private Context mContext;
    private OnBackgroundImageBitmapListener mListener;

    public BitmapLoaderTask(Context context, OnBackgroundImageBitmapListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        // Only params[0] is read, so it must be present; a path matching neither prefix leaves
        // bitmap null.
        if (params[0].startsWith("ExampleDesign/DefaultProjectPreview.png")) {
            try {
                InputStream inputStream = mContext.getAssets().open(params[0]);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (params[0].startsWith("/designs") || params[0].startsWith("/rooms")) {
            bitmap = FileUtility.readBitmapFromPath(mContext, params[0]);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result, from an IOException or an unmatched path, is dropped here, so the
        // listener never sees a failed load.
        if(bitmap != null) {
            mListener.onBackgroundImageBitmap(bitmap);
        }
    }
}
