/*
 * Lets the user mark a rectangle on the room preview and turns the image under it into a mask
 * bitmap. setStartPoint fixes an anchor corner, and setMoveToPoint or setEndPoint stretch the
 * rectangle to the touch. In edit mode, draw paints eight knobs and rebuilds their hit regions,
 * and isTouchOnResizeKnob uses those regions to pick a new anchor, so an edit-mode draw must come
 * before knob touches. createMask crops the background under the matrix-mapped rectangle,
 * thresholds the crop with OpenCV and keeps a mask the size of the background. save writes that
 * mask to a PNG, and initialize rebuilds the transient paints and reloads the mask.
 */
package com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class AutomaticProjection extends Projection implements Drawable,
		Projection.Editable {
	private static final String TAG = AutomaticProjection.class
			.getSimpleName();
	/**
	 * Anchor corner that stays fixed while the rectangle is stretched; after a knob touch it holds
	 * the centre of a knob on the far side.
	 */
	private transient float mSelectRectLeft;
	private transient float mSelectRectTop;
	/**
	 * Far corner used only for edge-midpoint knobs; when it and mSelectRectBottom are zero (corner
	 * mode), setRectPoint works from the anchor alone.
	 */
	private transient float mSelectRectRight;
	private transient float mSelectRectBottom;
	/**
	 * Drawn knob radius in pixels from R.dimen.knob_radius; hit regions use twice this.
	 */
	private transient float KNOB_RADIUS = 0;
	/**
	 * Selection in view coordinates; after an edge resize it can be unordered (top below bottom),
	 * which contains corrects before testing.
	 */
	private RectF mRect = null;
	private transient Paint mFillPaint = null;

	private transient int strokeWidth;
	/**
	 * Starts true so the first createMask builds a mask; createMask clears it only after a crop
	 * succeeds.
	 */
	private boolean mIsDirty = true;
	private final ProjectionType mType = ProjectionType.Automatic;
	private transient Bitmap mBackgroundBitmap = null;

	private transient Paint mStrokePaint = null,mKnobPaint = null;
	private transient boolean mIsBeingEdited = false;
	private transient boolean mShouldShowRect = true;
	private transient Bitmap mMaskBitmap = null;
	private transient PointF mCurrentResizePoint;
	private transient String mMaskBitmapSavePath = null;
	/**
	 * Knob region hit last; setRectPoint compares its centre with the far corner to tell which
	 * edge is being dragged.
	 */
	private transient Region mSelectedRegion;

	/**
	 * Eight hit regions indexed clockwise from the top-left corner: even indices are corners, odd
	 * ones edge midpoints, and (index+4)%8 is the opposite knob.
	 */
	private transient ArrayList<Region> mKnobRegions;

	/**
	 * @param context
	 * @param bitmap
	 * takes the background bitmap as in parameter
	 */
	public AutomaticProjection(Context context, Bitmap bitmap) {
		this.mBackgroundBitmap = bitmap;
		KNOB_RADIUS = context.getResources().getDimensionPixelSize(
				R.dimen.knob_radius);
		setPaintProperties(context);
	}

	/**
	 * @param isDirty
	 * sets if the path is dirty or not. Dirty means the path has changed.
	 */
	@Override
	public void setIsDirty(boolean isDirty) {
		mIsDirty = isDirty;
	}


	/**
	 * @return point to resize which is being touched
	 */
	public PointF getCurrentResizePoint(){
		return mCurrentResizePoint;
	}

	/**
	 *
	 * @return
	 * returns if the path is dirty or not. Dirty means the path has changed.
	 */
	@Override
	public boolean isDirty() {
		return mIsDirty;
	}


	/**
	 * Null until save has written a mask.
	 */
	public String getMaskBitmapSavePath(){
		return mMaskBitmapSavePath;
	}

	/**
	 * Draws knobs at the four corners and four edge midpoints, in the same clockwise order as the
	 * hit regions.
	 */
	private void drawSelectionKnobs(Canvas canvas) {

		canvas.drawCircle(mRect.left, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle((mRect.left+mRect.right)/2, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, (mRect.top+mRect.bottom)/2, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle((mRect.left+mRect.right)/2, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.left, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.left, (mRect.top+mRect.bottom)/2, KNOB_RADIUS, mKnobPaint);
	}

	private void drawKnobOutline(Canvas canvas) {
		canvas.drawCircle(mRect.left, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle((mRect.left+mRect.right)/2, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, mRect.top, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, (mRect.top+mRect.bottom)/2, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.right, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle((mRect.left+mRect.right)/2, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.left, mRect.bottom, KNOB_RADIUS, mKnobPaint);
		canvas.drawCircle(mRect.left, (mRect.top+mRect.bottom)/2, KNOB_RADIUS, mKnobPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until setStartPoint or setRect supplies a rectangle.
		if (mRect != null) {
			if(mShouldShowRect) {
				canvas.drawRect(mRect, mStrokePaint);
				canvas.drawRect(mRect, mFillPaint);
			}
			if (mIsBeingEdited) {
				drawSelectionKnobs(canvas);
				drawKnobOutline(canvas);

				// Rebuilt on every edit-mode draw, so the hit regions follow the rectangle as it
				// was last drawn.
				generateKnobRegions();
			}
		}
	}
	@Override
	public void setAlpha(int alpha) {

	}
	@Override
	public void showFilledPath(boolean f) {

	}
	@Override
	public ArrayList<PointF> getPathPoints() {
		return null;
	}

	/**
	 * Returns the square enclosing the circle, rounded outward, not the circle itself; for
	 * example, centre (100,50) with radius 20 gives x 80..120 and y 30..70.
	 */
	private Region generateRegionForCircle(float centerX, float centerY, float radius) {

		final Path circle = new Path();
		circle.addCircle(centerX, centerY, radius, Path.Direction.CW);

		final RectF bounds = new RectF();
		circle.computeBounds(bounds, true);

		final Rect rect = new Rect();
		bounds.roundOut(rect);

		return new Region(rect);
	}

	private void generateKnobRegions() {

		mKnobRegions = new ArrayList<Region>(4);

		// Hit areas use twice the drawn radius; with a 10 px knob, each square reaches 20 px from
		// the knob centre.
		mKnobRegions.add(0,generateRegionForCircle(mRect.left, mRect.top,  2*KNOB_RADIUS));
		mKnobRegions.add(1,generateRegionForCircle((mRect.left+mRect.right)/2, mRect.top,  2*KNOB_RADIUS));
		mKnobRegions.add(2,generateRegionForCircle(mRect.right, mRect.top,  2*KNOB_RADIUS));
		mKnobRegions.add(3,generateRegionForCircle(mRect.right, (mRect.top+mRect.bottom)/2,  2*KNOB_RADIUS));
		mKnobRegions.add(4,generateRegionForCircle(mRect.right, mRect.bottom,  2*KNOB_RADIUS));
		mKnobRegions.add(5,generateRegionForCircle((mRect.left+mRect.right)/2, mRect.bottom, 2*KNOB_RADIUS));
		mKnobRegions.add(6,generateRegionForCircle(mRect.left, mRect.bottom,  2*KNOB_RADIUS));
		mKnobRegions.add(7,generateRegionForCircle(mRect.left, (mRect.top+mRect.bottom)/2,  2*KNOB_RADIUS));
	}



	@Override
	public ProjectionType getType() {
		return mType;
	}

	public float getStartX() {
		return mSelectRectLeft;
	}

	public float getStartY() {
		return mSelectRectTop;
	}

	/**
	 * @return a path outlining the selection rectangle
	 */
	@Override
	public Path getPath() {
		Path p= new Path();
		p.addRect(mRect, Path.Direction.CW);
		return p;
	}

	@Override
	public void setPath(Path p) {

	}

	@Override
	public void setStartPoint(PointF pointF) {
		// Starts a new zero-size rectangle at the touch, and that point becomes the anchor corner.
		mRect = new RectF();

		mSelectRectLeft = pointF.x;
		mSelectRectTop = pointF.y;

		mRect.set(mSelectRectLeft, mSelectRectTop, pointF.x, pointF.y);
	}

	@Override
	public RectF getRect(){
		return mRect;
	}

	public void setRect(RectF rect){
		this.mRect = rect;
	}

	@Override
	public void setMoveToPoint(PointF point) {
		mCurrentResizePoint = point;
		setRectPoint(point);
	}


	private void  setRectPoint(PointF point){
		// Edge-knob cases: if the touched knob's centre x equals the far right x, only that x
		// follows the touch; otherwise, if its centre y equals the far bottom y, only that y
		// follows. For the right-middle knob of (10,20,110,80), the rectangle becomes
		// (10,80,px,20). The zero check short-circuits before mSelectedRegion is read in corner
		// mode.
		if(mSelectRectRight!=0 && mSelectedRegion.getBounds().centerX() == mSelectRectRight && (point.x>=mSelectRectRight || point.x<= mSelectRectRight))
			mRect.set(mSelectRectLeft, mSelectRectTop,point.x, mSelectRectBottom);
		else if(mSelectRectBottom!=0 && mSelectedRegion.getBounds().centerY() == mSelectRectBottom && (point.y>= mSelectRectBottom || point.y<= mSelectRectBottom))
			mRect.set(mSelectRectLeft, mSelectRectTop,mSelectRectRight, point.y);
		else if(point.x <= mSelectRectLeft && point.y<=mSelectRectTop){
			// Corner mode sorts the touch and anchor by quadrant so the rectangle stays ordered;
			// in this branch the touch is up and left of the anchor.
			mRect.set(point.x, point.y, mSelectRectLeft, mSelectRectTop);
		}else if(point.x <= mSelectRectLeft && point.y>=mSelectRectTop){
			mRect.set(point.x, mSelectRectTop, mSelectRectLeft, point.y);
		}else if(point.x >= mSelectRectLeft && point.y<=mSelectRectTop){
			mRect.set(mSelectRectLeft, point.y, point.x, mSelectRectTop);
		}else {
			// Touch is down and right of the anchor, including equal coordinates.
			mRect.set(mSelectRectLeft, mSelectRectTop, point.x, point.y);
		}
	}

	/**
	 * Returns to corner mode; isTouchOnResizeKnob calls it first so an earlier edge drag does not
	 * carry into the next hit test.
	 */
	public void clearSelectedRect(){
		mSelectRectRight = 0;
		mSelectRectBottom = 0;
	}

	@Override
	public void moveToPosition(PointF point) {
		// The point is an offset added to every edge, not a target position.
		mRect.left += point.x;
		mRect.top += point.y;
		mRect.right += point.x;
		mRect.bottom += point.y;

	}

	@Override
	public void setEndPoint(PointF point) {

		// Same resize as setMoveToPoint, but the point is not recorded.
		setRectPoint(point);

	}

	private void setPaintProperties(Context context) {


		strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.stroke_width);
		int DASHED_LINE_GAP = context.getResources().getDimensionPixelSize(R.dimen.dashed_line_gap);
		int DASHED_LINE_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.dashed_line_width);

		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setDither(true);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(context.getResources().getColor(R.color.path_fill_color));


		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setDither(true);
		mStrokePaint.setStrokeWidth(strokeWidth);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		// Dashed outline given as dash length, then gap, with phase 0.
		mStrokePaint.setPathEffect(new DashPathEffect(new float[]{
				DASHED_LINE_WIDTH, DASHED_LINE_GAP}, 0));
		mStrokePaint.setColor(context.getResources().getColor(R.color.path_stroke_color));

		// Knobs copy the stroke width and antialiasing of the outline paint but are solid, filled
		// and dark grey.
		mKnobPaint = new Paint(mStrokePaint);
		mKnobPaint.setPathEffect(null);
		mKnobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mKnobPaint.setColor(context.getResources().getColor(R.color.dark_grey));
	}

	@Override
	public void createMask(Matrix transformationMatrix) {

		// Skips work when clean. If the mapped rectangle falls outside the background, the crop is
		// null and the flag stays set, so a later call tries again.
		if(mIsDirty){
			Bitmap croppedBitmap = generateCroppedImage(transformationMatrix);
			if (croppedBitmap != null) {
				Mat croppedImageMat = createMatFromBitmap(croppedBitmap, 4);


				generateWatershedMaskImage(croppedImageMat);

				setIsDirty(false);
				// createBitmap may return the background itself for a full-image crop, and that
				// bitmap must not be recycled.
				if (croppedBitmap != mBackgroundBitmap) {
					croppedBitmap.recycle();
				}
				croppedImageMat.release();


				RectF rect = new RectF(mRect);
				// Maps mRect from view space to background pixels, so the crop-sized mask is
				// stretched back to where it was cut from.
				transformationMatrix.mapRect(rect, mRect);

				// Transparent full-size bitmap: pixels outside the rectangle stay clear, and
				// drawMaskOnCanvas can draw the result at the origin.
				Bitmap bitmap = Bitmap.createBitmap(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);

				canvas.drawBitmap(mMaskBitmap, null, rect, null);




				mMaskBitmap.recycle();
				mMaskBitmap = bitmap;

			}
		}

	}

	@Override
	public boolean contains(PointF point) {
		boolean contains = false;
		if(mRect != null){
			// Rounds outward and orders the rectangle, since a resize can leave its edges swapped;
			// the touch is truncated, so (10.7, 5.2) is tested as (10, 5).
			Rect roundedRect = new Rect();
			mRect.roundOut(roundedRect);
			RectF rectF = new RectF(roundedRect);
			WallUtil.makeOrderedRect(rectF);
			contains = rectF.contains((int)point.x, (int)point.y);
		}

		return contains;
	}

	@Override
	public boolean isDeletable() {
		return true;
	}

	@Override
	public void applyMatrix(Matrix mMathcMatrixForProjection) {
		// Maps in place; under a rotation the result is the axis-aligned bounds.
		mMathcMatrixForProjection.mapRect(mRect);
	}

	@Override
	public boolean isEmpty() {
		// True for a fresh zero-size rectangle and also for an unordered one, since RectF.isEmpty
		// checks left >= right or top >= bottom.
		return mRect.isEmpty();
	}

	@Override
	public boolean isPathClosed() {
		return false;
	}

	@Override
	public void setShouldShowHighlight(boolean shouldShowRect) {
		mShouldShowRect = shouldShowRect;
	}

	@Override
	public void drawMaskOnCanvas(Canvas canvas, Matrix mViewToImageMatrix) {
		// Ignores the matrix and relies on the mask already having the background's size, as
		// createMask builds it.
		canvas.drawBitmap(mMaskBitmap, 0, 0, null);
	}

	@Override
	public Rect getDirtyRect() {
		// Grown by the stroke width on every side so the dashed outline is included; the casts
		// truncate toward zero.
		int left = (int) (mRect.left - strokeWidth); // left
		int top = (int) (mRect.top - strokeWidth); // top
		int right = (int) (mRect.right + strokeWidth); // right
		int bottom = (int) (mRect.bottom + strokeWidth); // bottom

		Rect dirtyRect = new Rect(left, top, right, bottom);
		return dirtyRect;
	}

	@Override
	public void release() {
		// Avoids recycling twice; the field is set to null either way.
		if(mMaskBitmap!= null && !mMaskBitmap.isRecycled()){
			mMaskBitmap.recycle();
		}
		mMaskBitmap = null;
	}

	@Override
	public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		this.mBackgroundBitmap = backgroundBitmap;
	}

	@Override
	public void save(Context mContext, String rType) {
		if (mMaskBitmap!= null){
			// Writes only when a mask exists; the stored path is relative,
			// "/rooms/<rType>/<unique>.png", which initialize reads back.
			String filename = FileUtility.getUniqueName() + ".png";
			FileUtility.writeBitmapToFile(mContext, mMaskBitmap, "/rooms/" + rType, filename);
			mMaskBitmapSavePath = "/rooms/" + rType + "/" + filename;
		}

	}

	@Override
	public void initialize(Context context) {
		// Rebuilds the transient radius and paints, then reloads the mask if save recorded a path.
		KNOB_RADIUS = context.getResources().getDimensionPixelSize(
				R.dimen.knob_radius);
		setPaintProperties(context);
		if(mMaskBitmapSavePath!= null){
			mMaskBitmap = FileUtility.readBitmapFromPath(context, getMaskBitmapSavePath());
		}
	}

	@Override
	public Bitmap getMaskBitmap() {
		return mMaskBitmap;
	}

	@Override
	public void setIsBeingEdited(boolean isBeingEdited) {
		this.mIsBeingEdited = isBeingEdited;

	}

	@Override
	public boolean isBeingEdited() {
		return mIsBeingEdited;
	}

	private void handleEvenKnobTouch(int index){
		// Corner knob: the opposite corner becomes the anchor (index 2, top-right, maps to 6,
		// bottom-left), and zeroing the far corner puts setRectPoint into quadrant mode.
		int oppositeIndex =(index+4)%8;
		Region oppositeRegion = mKnobRegions.get(oppositeIndex);
		mSelectRectLeft = oppositeRegion.getBounds().centerX();
		mSelectRectTop = oppositeRegion.getBounds().centerY();
		mSelectRectRight = 0;
		mSelectRectBottom = 0;
	}

	private void handleOddKnobTouch(int index){

		// Edge knob: (index+4)%8-1 picks a corner beside the opposite edge as anchor, and adding 4
		// picks the corner on the touched edge as far corner. For index 3 (right middle) these are
		// 6 (bottom-left) and 2 (top-right), so the far x matches the touched knob's x.
		int oppositeIndex =(index+4)%8;
		oppositeIndex = (oppositeIndex-1)%8;
		Region oppositeRegion = mKnobRegions.get(oppositeIndex);
		mSelectRectLeft = oppositeRegion.getBounds().centerX();
		mSelectRectTop = oppositeRegion.getBounds().centerY();

		oppositeIndex = (oppositeIndex+4)%8;
		Region oppositeRegion2 = mKnobRegions.get(oppositeIndex);
		mSelectRectRight = oppositeRegion2.getBounds().centerX();
		mSelectRectBottom = oppositeRegion2.getBounds().centerY();

	}

	@Override
	public boolean isTouchOnResizeKnob(PointF touch) {
		clearSelectedRect();

		// Null until an edit-mode draw has run; until then no knob can be hit.
		if(mKnobRegions !=null) {
			Iterator<Region> iterator = mKnobRegions.iterator();
			while (iterator.hasNext()) {
				Region region = iterator.next();
				if (region.contains((int) touch.x, (int) touch.y)) {
					mSelectedRegion = region;
					// The first matching region wins, so where squares overlap on a small
					// rectangle, the lower index is chosen.
					int index = mKnobRegions.indexOf(region);

					if (index % 2 == 0)//even knob touched
						handleEvenKnobTouch(index);
					else {
						handleOddKnobTouch(index);
					}

					return true;
				}
			}
		}

		return false;
	}

	private Bitmap generateCroppedImage(Matrix matrix) {
		RectF rect = new RectF();
		// Crop bounds are the rectangle mapped to background pixels and truncated; any overflow
		// past an edge returns null instead of a clipped crop.
		matrix.mapRect(rect, mRect);
		int startX = (int) rect.left;
		int startY = (int) rect.top;
		int width = (int) rect.width();
		int height = (int) rect.height();
		if(startX < 0 || startY < 0
				|| startX + width > mBackgroundBitmap.getWidth() || startY + height > mBackgroundBitmap.getHeight())
			return null;
		Bitmap croppedImage = Bitmap.createBitmap(mBackgroundBitmap, startX,
				startY, width, height);
		return croppedImage;
	}

	/**
	 * bitmapToMat yields a four-channel matrix; dropping alpha gives the three-channel 8-bit image
	 * the mask steps work on.
	 */
	private Mat createMatFromBitmap(Bitmap bmp, int type) {
		Mat mat = new Mat(new Size(bmp.getWidth(), bmp.getHeight()), type);
		Utils.bitmapToMat(bmp, mat);
		Mat matToReturn = new Mat();
		Imgproc.cvtColor(mat, matToReturn, Imgproc.COLOR_BGRA2BGR);
		mat.release();

		return matToReturn;
	}

	private void generateWatershedMaskImage(Mat croppedImageMat) {
		Mat greyMatImg = new Mat();
		Mat threshHoldImage = new Mat();
		Mat markerImage = new Mat();

		int erosionParameter = 12;
		int dilationParameter = 12;
		int thresholdParam = Imgproc.THRESH_OTSU;

		// Erode then dilate, 12 passes each with the default 3x3 kernel; this opening removes thin
		// or small detail before thresholding.
		Imgproc.erode(croppedImageMat, croppedImageMat, new Mat(), new Point(
				-1, -1), erosionParameter);
		Imgproc.dilate(croppedImageMat, croppedImageMat, new Mat(), new Point(
				-1, -1), dilationParameter);

		Imgproc.cvtColor(croppedImageMat, greyMatImg, Imgproc.COLOR_BGR2GRAY);

		// The caller's matrix is released here; the erode and dilate above already overwrote it in
		// place.
		croppedImageMat.release();

		// With THRESH_OTSU the 0.0 threshold is ignored and one is computed from the histogram;
		// pixels above it become 255 and the rest 0.
		Imgproc.threshold(greyMatImg, threshHoldImage, 0.0, 255.0,
				thresholdParam);

		greyMatImg.release();

		int distanceType = Imgproc.DIST_L2;
		int maskSize = 5;
		// Gives each foreground pixel its Euclidean distance to the nearest zero pixel, using a
		// 5x5 mask.
		Imgproc.distanceTransform(threshHoldImage, markerImage, distanceType,
				maskSize);


		// watershed needs an 8-bit three-channel image, so the binary image is expanded to BGR.
		Imgproc.cvtColor(threshHoldImage, threshHoldImage,
				Imgproc.COLOR_GRAY2BGR, 3);

		Mat mDist32 = new Mat(markerImage.rows(), markerImage.cols(),
				CvType.CV_32SC1);

		// Distances are truncated to 32-bit integer labels, the marker type watershed requires.
		markerImage.convertTo(mDist32, CvType.CV_32SC1, 1, 0);

		Imgproc.watershed(threshHoldImage, mDist32);

		mDist32.release();
		markerImage.release();

		// Built from the three-channel thresholded image, so each pixel is either opaque black or
		// opaque white.
		Bitmap resultBmp = Bitmap.createBitmap(threshHoldImage.cols(),
				threshHoldImage.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(threshHoldImage, resultBmp);

		// make white pixels fully transparent
		for (int i = 0; i < resultBmp.getWidth(); i++) {
			for (int j = 0; j < resultBmp.getHeight(); j++) {
				int pixel = resultBmp.getPixel(i, j);
				// Opaque white is 0xFFFFFFFF, which is -1 as a signed int; it becomes fully
				// transparent 0, while black stays opaque.
				if (pixel == -1) {
					resultBmp.setPixel(i, j, 0);
				}
			}
		}

		threshHoldImage.release();

		// Kept as an immutable copy and the working bitmap is freed; createMask then scales this
		// crop-sized mask onto the background.
		mMaskBitmap = resultBmp.copy(Bitmap.Config.ARGB_8888, false);

		resultBmp.recycle();

	}
}
