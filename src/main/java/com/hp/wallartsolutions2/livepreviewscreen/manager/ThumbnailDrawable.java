/*
 * Bitmap drawable that keeps a weak reference to the ThumbnailLoaderTask filling its image view,
 * so ThumbnailLoaderTask.getThumbnailLoaderTask can match a view to its latest task. Once that
 * task is collected, getThumbnailLoaderTask returns null.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class ThumbnailDrawable extends BitmapDrawable
{
	private final WeakReference<ThumbnailLoaderTask> thumbnailLoaderTaskWeakReference;


    public ThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailLoaderTask thumbnailLoaderTask) 
    {
        super(res, bitmap);
        thumbnailLoaderTaskWeakReference = new WeakReference<ThumbnailLoaderTask>(thumbnailLoaderTask);
    }

    public ThumbnailLoaderTask getThumbnailLoaderTask() {
        return thumbnailLoaderTaskWeakReference.get();
    }

}
