/*
 * Background task that fits an overlay image onto a wall outlined by points and returns the result
 * as a WallPaper. Callers construct it, call initParams and setListener, then execute it; the
 * listener receives the result on the main thread. doInBackground first builds a wall mask at the
 * target size. It then warps the image onto the wall corners with an OpenCV perspective transform,
 * or else draws it into the wall's bounding rect. Both paths clip the image with the mask through
 * WallUtil.getXferedBitmap. The paints come from PaintFactory in initParams and are dropped once
 * the result is delivered.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.hp.wallartsolutions2.common.utility.ImageUtility;
import com.hp.wallartsolutions2.livepreviewscreen.model.WallPaper;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class WallPaperBuilder extends AsyncTask<Void, Void, WallPaper> 
{

	/**
	 * initParams appends to this list rather than replacing it.
	 */
	private ArrayList<PointF> mWallPoints;
	ProgressDialog mDialog;
	private Bitmap mImageToApply;
	private int mWidth;
	private int mHeight;
	Context mContext;
	private Paint mBitmapDrawPiant;
	private Paint mMaskImagePaint;
	private OnWallPaper mOnWallPaperlistener;
	
	public interface OnWallPaper
	{
		
		public void onWallPaperReady(WallPaper aWallPaper);
	}
	public WallPaperBuilder(Context aContext) {
		mWallPoints = new ArrayList<PointF>();
		mContext = aContext;
	}

	/**
	 * Must run before execute, because doInBackground reads the points, image, size and both
	 * paints.
	 */
	public void initParams(ArrayList<PointF> aWallPoints, Bitmap aImageToApply, int aWidth, int aHeight)
	{
		mWallPoints.addAll(aWallPoints);
		mImageToApply = aImageToApply ;
		mWidth = aWidth;
		mHeight = aHeight;
		mMaskImagePaint = PaintFactory.getPaint(PaintFactory.PaintType.MaskImagePaint);
		mBitmapDrawPiant = PaintFactory.getPaint(PaintFactory.PaintType.BitmapDrawPaint);
	}
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	/**
	 * Returns null when width or height is not positive, and no mask is built in that case.
	 */
	@Override
	protected WallPaper doInBackground(Void... params) 
	{
		boolean shouldDrawXFer = true;
			boolean shouldDrawAsMask = WallUtil.isPointsValidForTransformation(mWallPoints);
			WallPaper aWallPaper = null;
			Bitmap aTransformedWallPagerBitmap = null;

			if(mWidth > 0 && mHeight > 0)
			{
				//Build the wall mask
				final Bitmap aWallMaskImage = WallUtil.createPreviewWallMask(mWidth, mHeight, mWallPoints, mMaskImagePaint);

				// A hull with fewer than four points, as when one wall point lies inside the
				// triangle of the other three, switches to the bounding-rect path.
				if(shouldDrawAsMask)
				{
					shouldDrawXFer = false;

					List<org.opencv.core.Point> cvWallDestPoints = WallUtil.getTransformationPointsOfWall(mWallPoints);
					List<org.opencv.core.Point> cvWallDestPointsValid = WallUtil.getConvexHullPoints(cvWallDestPoints);
					List<org.opencv.core.Point> cvWallSourcePoints = WallUtil.getCornerPointsOfOverlayImage(mImageToApply);
					//XXX: If after getConvexHullPoints the size of Point reduces the PerspectiveTransform throws an exception, 
					//just goto the old way of drawing the image;
					if(cvWallDestPointsValid.size() == 4)
					{
						aTransformedWallPagerBitmap = getTransformedWallPaper(
								cvWallSourcePoints, cvWallDestPoints, mImageToApply, aWallMaskImage, mWidth, mHeight);
					}
					else
					{
						shouldDrawXFer = true;
					}
				}

				if(shouldDrawXFer)
				{
					// Draws the image into the axis-aligned bounding rect of the wall points and
					// clips it with the mask, so a tilted wall gets the image without perspective.
					RectF aDstWallRect = WallUtil.getBoundingRect(WallUtil.getOpenCvWallPoints(mWallPoints));
					aTransformedWallPagerBitmap = 
							WallUtil.getXferedBitmap(mImageToApply, aWallMaskImage, mWidth, mHeight, aDstWallRect, mBitmapDrawPiant);
				}
				aWallPaper = new WallPaper();
				aWallPaper.setTransformedImage(aTransformedWallPagerBitmap);
				aWallPaper.setOriginalImage(mImageToApply);
				// The mask is needed only during composition, so it is recycled here. The original
				// image stays referenced by the WallPaper.
				ImageUtility.recycleBitmap(aWallMaskImage);
			}
			return aWallPaper;
	}

	@Override
	protected void onPostExecute(WallPaper aWallPaper) 
	{
		// The paints are released because this task runs only once.
		mMaskImagePaint = null;
		mBitmapDrawPiant = null;
		mOnWallPaperlistener.onWallPaperReady(aWallPaper);
	}
	
	public void setListener(OnWallPaper aListener)
	{
		mOnWallPaperlistener = aListener;
	}
	/**
	 * Computes a 3x3 homography that maps the image's corner points to the wall points. It then
	 * warps the image to aDestWidth x aDestHeight with cubic interpolation and clips it with the
	 * mask. All Mats and the unmasked warped bitmap are released, and only the masked result is
	 * returned.
	 */
	private Bitmap getTransformedWallPaper(List<Point> aWallSourcePoints,
			List<Point> aWallDestPoints, Bitmap aImageToApply, Bitmap aWallMaskImage, int aDestWidth, int aDestHeight)
	{
		Bitmap aDestBitmap = null;
		Mat inputImageMat = new Mat(aDestWidth, aDestHeight, CvType.CV_8UC1);
		Utils.bitmapToMat(aImageToApply, inputImageMat);
		Mat outputImageMat = new Mat(aDestWidth, aDestHeight, CvType.CV_8UC1);
		Mat aWallSourcePointsMat = Converters.vector_Point2f_to_Mat(aWallSourcePoints);
		Mat aWallDestPointsMat = Converters.vector_Point2f_to_Mat(aWallDestPoints);
		Mat aPerspectiveTransform = Imgproc.getPerspectiveTransform(aWallSourcePointsMat, aWallDestPointsMat);
		// BORDER_REPLICATE fills pixels outside the source with the nearest edge colour; the mask
		// then removes everything beyond the wall.
		Imgproc.warpPerspective(inputImageMat, outputImageMat, aPerspectiveTransform, new Size(aDestWidth, aDestHeight), Imgproc.INTER_CUBIC, Core.BORDER_REPLICATE, new Scalar(0));
		
		Bitmap aTransformedBitmap = Bitmap.createBitmap(aDestWidth, aDestHeight, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(outputImageMat, aTransformedBitmap);
		aDestBitmap = WallUtil.getXferedBitmap(aTransformedBitmap, aWallMaskImage, aDestWidth, aDestHeight,
				null, mBitmapDrawPiant);
		
		inputImageMat.release();
		outputImageMat.release();
		aWallSourcePointsMat.release();
		aWallDestPointsMat.release();
		aPerspectiveTransform.release();
		ImageUtility.recycleBitmap(aTransformedBitmap);
		aTransformedBitmap = null;
		return aDestBitmap;
	}

}
