/*
 * Draws a circular loupe over the room image, centred on a pivot point, with the wall-marking
 * lines overlaid. initialize must run before setParams or the first draw, because it creates the
 * paints and the path. setPivote sets the offset that puts the pivot at the view centre, and the
 * next setParams uses it. setParams stores the mode, the touch point, the wall points and the
 * selection indexes, recomputes the circle from the view size, rebuilds the outline and renders a
 * new bitmap. That bitmap becomes a shader on mBitmapPaint, which onDraw uses for the disc, adding
 * a crosshair and a soft white rim.
 */
package com.hp.wallartsolutions2.livepreviewscreen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hp.wallartsolutions2.livepreviewscreen.manager.PaintFactory;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;

import java.util.ArrayList;

public class MagnifierView extends ImageView {
	private Paint mLinePaintBlue;
	private Paint mLinePaintRed;
	private Paint mPaintBalck;
	private Paint mResizeHandlePaint;
	private Paint mResizeHandleSelectedPaint;
	private Paint mBitmapPaint;
	private Paint mBorderPaint;
	private ArrayList<PointF> mWallPoints;
	/**
	 * The point being dragged or placed. In mark mode it ends a red line from the last wall point;
	 * in edit mode it joins the two blue lines to the neighbours of the dragged corner.
	 */
	private PointF mCurrentPoint = null;
	private Path mMarkerPath = null;
	private float mMagnifierCenterX;
	private float mMagnifierCenterY;
	private float mMagnifierRadius;
	/**
	 * Index into mWallPoints of the grabbed corner, or -1 when none is grabbed.
	 */
	private int mTouchedPointIndex = -1;
	/**
	 * Index of the first point of the grabbed edge, which runs to the next point and from the last
	 * point back to point 0; -1 means none.
	 */
	private int mTouchedLinePointStartIndex = -1;
	/**
	 * Offset at which the room image is drawn into the loupe bitmap; it is set by setPivote.
	 */
	private float mLeft = 0.0f;
	private float mTop = 0.0f;
	PreviewWall.PreviewWallMode mMode;
	private Bitmap roomImage;
	Bitmap bitmap = null;
	/**
	 * The latest circular render; onDraw paints the textured disc only while it is non-null.
	 */
	Bitmap updatedBitmap = null;

	public MagnifierView(Context context) {
		super(context);
	}

	public MagnifierView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagnifierView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (updatedBitmap != null) {
			// The shader already holds the clipped image and the vignette, so filling the circle
			// with mBitmapPaint shows both.
			canvas.drawCircle(mMagnifierCenterX, mMagnifierCenterY,
					mMagnifierRadius, mBitmapPaint);
			canvas.drawPoint(mMagnifierCenterX, mMagnifierCenterY,
					mLinePaintBlue);
		}
		// A black crosshair with 10 px arms marks the exact pivot.
		canvas.drawLine(mMagnifierCenterX - 10, mMagnifierCenterY,
				mMagnifierCenterX + 10, mMagnifierCenterY, mPaintBalck);
		canvas.drawLine(mMagnifierCenterX, mMagnifierCenterY - 10,
				mMagnifierCenterX, mMagnifierCenterY + 10, mPaintBalck);
		// The radius is inset by 2 so the 3 px blurred white stroke sits at the circle's edge.
		canvas.drawCircle(mMagnifierCenterX, mMagnifierCenterY,
				mMagnifierRadius - 2, mBorderPaint);
	}

	private void createBitmap() {
		// With no room image this does nothing, and any earlier updatedBitmap stays on screen.
		if (roomImage != null) {
			Bitmap image = getBitmapWithLinesDrawing(roomImage);

			// The output is sized to the room image, not the view, and the circle is drawn in view
			// coordinates.
			Bitmap output = Bitmap.createBitmap(image.getWidth(),
					image.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			// Clears the output to fully transparent, so everything outside the disc stays empty.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawCircle(mMagnifierCenterX, mMagnifierCenterY,
					mMagnifierRadius, paint);

			// SRC_IN keeps image pixels only where the black disc was drawn, so the shifted room
			// image shows only inside the circle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(image, mLeft, mTop, paint);

			BitmapShader shader1 = new BitmapShader(output, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(shader1);

			// The vignette is clear out to 70% of its radius, then darkens to half-opaque black
			// (alpha 0x7f).
			int[] mVignetteColors = new int[] { 0x00000000, 0x00000000,
					0x7f000000, };

			float[] mVignettePositions = new float[] { 0f, 0.70f, 1f, };
			Rect mRect = new Rect(0, 0, getWidth(), getHeight());
			// For a 200x200 view, the centre is (100, about 142.9) and the radius is 150, so the
			// gradient sits below the view centre.
			RadialGradient vignette = new RadialGradient(mRect.centerX(),
					mRect.centerY() * 1.0f / 0.7f, mRect.centerX() * 1.5f,
					mVignetteColors, mVignettePositions, Shader.TileMode.CLAMP);

			// SRC_OVER lays the vignette on top of the clipped image.
			mBitmapPaint.setShader(new ComposeShader(shader1, vignette,
					PorterDuff.Mode.SRC_OVER));
			updatedBitmap = output;
			// The lined copy is no longer needed; output is kept in updatedBitmap.
			image.recycle();
		}
	}

	/**
	 * Draws onto an ARGB_8888 copy, so the caller's bitmap is left unchanged. Modes other than
	 * edit and mark return a plain copy.
	 */
	private Bitmap getBitmapWithLinesDrawing(Bitmap bitmap) {
		Bitmap locBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas(locBitmap);
		newCanvas.drawBitmap(bitmap, 0, 0, null);

		switch (mMode) {
		case WallEditMode:
			// A path with a single point holds only a moveTo and draws nothing, so a lone point is
			// drawn as a dot. This branch reads mWallPoints without a null check, so edit mode
			// needs a non-null list.
			if (mWallPoints.size() == 1) {
				newCanvas.drawPoint(mWallPoints.get(0).x,
						mWallPoints.get(0).y, mLinePaintBlue);
			} else {
				newCanvas.drawPath(mMarkerPath, mLinePaintBlue);
			}

			newCanvas.drawPath(mMarkerPath, mLinePaintBlue);
			drawResizedLines(newCanvas, mWallPoints);
			drawResizeHandles(newCanvas, mWallPoints);
			break;
		case WallMarkMode:
			if (mWallPoints != null) {
				if (mWallPoints.size() == 1) {
					newCanvas.drawPoint(mWallPoints.get(0).x,
							mWallPoints.get(0).y, mLinePaintBlue);
				}

				newCanvas.drawPath(mMarkerPath, mLinePaintBlue);
				// The red line runs from the last placed point to the finger, previewing the next
				// edge.
				if (mCurrentPoint != null && mWallPoints.size() > 0) {
					PointF tmpPointF = mWallPoints.get(mWallPoints.size() - 1);
					newCanvas.drawLine(tmpPointF.x, tmpPointF.y,
							mCurrentPoint.x, mCurrentPoint.y, mLinePaintRed);
				}
			}
			break;
		default:
			break;
		}

		return locBitmap;
	}

	/**
	 * Draws a dot on every point. The grabbed corner also gets a 10 px circle; otherwise the
	 * grabbed edge turns red. With 4 points and linePointIndex 3, the red edge runs from point 3
	 * to point 0.
	 */
	private void drawResizeHandles(Canvas canvas, ArrayList<PointF> wallPoints) {
		for (int i = 0; i < wallPoints.size(); i++) {
			PointF pt = wallPoints.get(i);
			canvas.drawPoint(pt.x, pt.y, mResizeHandlePaint);
			if (i == mTouchedPointIndex) {
				canvas.drawCircle(pt.x, pt.y, 10f, mResizeHandleSelectedPaint);
			} else if (i == mTouchedLinePointStartIndex) {
				PointF startPt = wallPoints.get(i);
				PointF endPt;
				if (i == wallPoints.size() - 1) {
					endPt = wallPoints.get(0);
				} else {
					endPt = wallPoints.get(i + 1);
				}
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y,
						mLinePaintRed);
			}
		}
	}

	/**
	 * Previews the two edges next to the grabbed corner as if it had moved to mCurrentPoint.
	 * Neighbours wrap around: with 4 points, index 0 uses points 3 and 1. Index 0 needs at least
	 * two points.
	 */
	private void drawResizedLines(Canvas canvas, ArrayList<PointF> wallPoints) {
		if (mTouchedPointIndex != -1 && mCurrentPoint != null) {
			float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
			if (mTouchedPointIndex == 0) {
				x1 = wallPoints.get(wallPoints.size() - 1).x;
				y1 = wallPoints.get(wallPoints.size() - 1).y;
				x2 = wallPoints.get(1).x;
				y2 = wallPoints.get(1).y;
			} else if (mTouchedPointIndex == wallPoints.size() - 1) {
				x1 = wallPoints.get(mTouchedPointIndex - 1).x;
				y1 = wallPoints.get(mTouchedPointIndex - 1).y;
				x2 = wallPoints.get(0).x;
				y2 = wallPoints.get(0).y;
			} else if (mTouchedPointIndex > 0
					&& mTouchedPointIndex < wallPoints.size() - 1) {
				x1 = wallPoints.get(mTouchedPointIndex - 1).x;
				y1 = wallPoints.get(mTouchedPointIndex - 1).y;
				x2 = wallPoints.get(mTouchedPointIndex + 1).x;
				y2 = wallPoints.get(mTouchedPointIndex + 1).y;
			}

			PointF cPointF = mCurrentPoint;
			canvas.drawLine(x1, y1, cPointF.x, cPointF.y, mLinePaintBlue);
			canvas.drawLine(x2, y2, cPointF.x, cPointF.y, mLinePaintBlue);
		}
	}

	/**
	 * Centres the circle in the view, with a radius of half the shorter side. A 300x200 view gives
	 * centre (150,100) and radius 100; before layout all three are 0.
	 */
	private void calculateMagnifierParams() {
		float width = getWidth();
		float height = getHeight();
		mMagnifierCenterX = width / 2;
		mMagnifierCenterY = height / 2;
		mMagnifierRadius = (Math.min(width, height)) / 2;
	}

	public void initialize() {
		mLinePaintBlue = PaintFactory
				.getPaint(PaintFactory.PaintType.WallMarkLineBlue);
		mLinePaintRed = PaintFactory
				.getPaint(PaintFactory.PaintType.WallMarkLineRed);
		mResizeHandlePaint = PaintFactory
				.getPaint(PaintFactory.PaintType.ResizeHandlePaint);
		mResizeHandleSelectedPaint = PaintFactory
				.getPaint(PaintFactory.PaintType.ResizeHandleSelectedPaint);
		mBorderPaint = new Paint();
		// An outer blur of 3 px softens the white rim outward only.
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3,
				BlurMaskFilter.Blur.OUTER);
		mBorderPaint.setARGB(200, 255, 255, 255);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
		mBorderPaint.setMaskFilter(blurMaskFilter);
		mPaintBalck = new Paint();
		mPaintBalck.setColor(Color.BLACK);
		mPaintBalck.setAntiAlias(true);
		mPaintBalck.setStyle(Paint.Style.STROKE);
		mPaintBalck.setStrokeWidth(4f);
		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		mBitmapPaint.setAntiAlias(true);
		mMarkerPath = new Path();
	}

	public void setRoomImage(Bitmap bitmap) {
		roomImage = bitmap;
	}

	public void setPivote(PointF pivot) {
		// Example: pivot (500,300) in a 200x200 view gives mLeft -400 and mTop -200, so image
		// point (500,300) lands at the centre (100,100). The halving is integer division, so a
		// width of 201 uses 100. It only invalidates; the new offset reaches the image at the next
		// setParams.
		mLeft = -pivot.x + this.getMeasuredWidth() / 2;
		mTop = -pivot.y + this.getMeasuredHeight() / 2;
		invalidate(); 

	}

	/**
	 * Keeps the list reference, not a copy, and wallPoints must be non-null. The circle geometry
	 * and the marker path are updated before createBitmap because it uses both.
	 */
	public void setParams(PreviewWall.PreviewWallMode mode,
			PointF currentPoint, ArrayList<PointF> wallPoints,
			int touchPointIndex, int linePointIndex, boolean isClosed) {
		mMode = mode;
		mCurrentPoint = currentPoint;
		mWallPoints = wallPoints;
		calculateMagnifierParams();
		mTouchedPointIndex = touchPointIndex;
		mTouchedLinePointStartIndex = linePointIndex;
		updateMarkerPath(mWallPoints, isClosed);
		createBitmap();
	}

	private void updateMarkerPath(ArrayList<PointF> wallPoints, boolean isClosed) {
		mMarkerPath.reset();
		if (wallPoints.size() > 0) {
			mMarkerPath.moveTo(wallPoints.get(0).x, wallPoints.get(0).y);
			for (int i = 1; i < wallPoints.size(); i++) {
				mMarkerPath.lineTo(wallPoints.get(i).x, wallPoints.get(i).y);
			}
		}
		// Closing needs at least one point, since it reads point 0.
		if (isClosed) {
			mMarkerPath
					.lineTo(wallPoints.get(0).x, wallPoints.get(0).y);
		}
	}

	/**
	 * Afterwards onDraw skips the textured disc until the next setParams builds a new bitmap.
	 */
	public void reset() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (updatedBitmap != null) {
			updatedBitmap.recycle();
			updatedBitmap = null;
		}
	}

}
