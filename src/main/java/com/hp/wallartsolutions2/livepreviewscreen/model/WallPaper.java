/*
 * Wallpaper layer that draws a transformed bitmap into a bounding rect at a set alpha, and also
 * keeps the original bitmap. The bitmaps, rect, alpha and paint are transient; only the two paths
 * persist, and save fills them after writing the bitmaps. draw(canvas, rect) stores the rect and
 * then draws, so the one-argument draw reuses the most recently stored rect.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;

public class WallPaper implements Drawable {

	private String mTransformedImagePath = null;
	private String mOriginalImagePath = null;
	private transient Bitmap mTransformedImage;
	private transient Bitmap mOriginalImage;
	private transient RectF mRect;
	/**
	 * Expected range is 0 to 255; defaults to 255, fully opaque.
	 */
	private transient int mAlpha;
	private transient Paint mBitmapDrawPiant;

	public WallPaper() {
		mRect = null;
		mAlpha = 255;
		mOriginalImage = null;
		mBitmapDrawPiant = new Paint();
		mBitmapDrawPiant.setAntiAlias(true);
		mBitmapDrawPiant.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mTransformedImage != null) {
			// Alpha is reapplied on every draw because clearData replaces the paint, which would
			// otherwise lose it.
			mBitmapDrawPiant.setAlpha(mAlpha);
			canvas.drawBitmap(mTransformedImage, null, mRect, mBitmapDrawPiant);
		}
	}

	public void setTransformedImage(Bitmap bm) {
		mTransformedImage = bm;
	}

	public Bitmap getTransformedImage() {
		return mTransformedImage;
	}

	public void setOriginalImage(Bitmap bm) {
		mOriginalImage = bm;
	}

	public Bitmap getOriginalImage() {
		return mOriginalImage;
	}

	public void setAlpha(int value) {
		mAlpha = value;
	}

	public void draw(Canvas canvas, RectF mBoundingRectForWallPaperInCanvas) {
		mRect = mBoundingRectForWallPaperInCanvas;
		draw(canvas);
	}

	public String getTransformedImagePath() {
		return mTransformedImagePath;
	}

	public void setTransformedImagePath(String path) {
		mTransformedImagePath = path;
	}

	public void setOriginalImagePath(String originalPath) {
		this.mOriginalImagePath = originalPath;
	}

	public String getOriginalImagePath() {
		return mOriginalImagePath;
	}

	/**
	 * Writes both bitmaps under new unique names in the given directory and records each path as
	 * directory + "/" + name, e.g. "/rooms/<id>/<unique>.png".
	 */
	public void save(Context context, String pathRoomDirectory) {
		
		String pathForTransformedImage = FileUtility.getUniqueName()
				+ ".png";
		FileUtility.writeBitmapToFile(context, mTransformedImage,
				pathRoomDirectory, pathForTransformedImage);
		setTransformedImagePath(pathRoomDirectory + "/"
				+ pathForTransformedImage);
		String pathForOriginalImage = FileUtility.getUniqueName()
				+ ".png";
		FileUtility.writeBitmapToFile(context, mOriginalImage,
				pathRoomDirectory, pathForOriginalImage);
		setOriginalImagePath(pathRoomDirectory + "/"
				+ pathForOriginalImage);
	}

	/**
	 * Frees and forgets only the transformed image and its path; the original image and its path
	 * are kept. The paint is rebuilt with the same anti-alias and filter flags.
	 */
	public void clearData() {
		if (mTransformedImage != null && !(mTransformedImage.isRecycled())) {
			mTransformedImage.recycle();
			mTransformedImage = null;
		}
		mTransformedImagePath = null;
		mBitmapDrawPiant = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	public void setBoundingRect(RectF mRect) {
		this.mRect = mRect;
	}
}
