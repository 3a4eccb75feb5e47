/*
 * Zoomable room image that draws a wall outline and adapter-supplied drawables in image
 * coordinates. When an adapter is set, onDraw applies the image matrix, draws the image, then
 * draws the outline below or above the drawables according to the adapter's mode, object and
 * drawer state, rebuilding the path from its points each time. Without an adapter nothing is
 * drawn, not even the image. It redraws on an "invalidate_room" notification, passes every touch
 * to the inherited touch listener, and on resize refits the image and broadcasts the new and old
 * sizes.
 */
package com.hp.wallartsolutions2.livepreviewscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.ImageUtility;
import com.hp.wallartsolutions2.livepreviewscreen.manager.PaintFactory;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.ui.PreviewDrawerFragment;

import java.util.ArrayList;

public class RoomView extends TouchImageView implements NotificationManager.Observer {
	private static final String TAG = RoomView.class.getSimpleName();
	private Paint mLinePaintRed;
	private Paint mLinePaintBlue;
	private RoomViewAdapter mRoomViewAdapter;
	private Path mMarkerPath;
	/**
	 * When true and zoomed in past 1, a size change keeps the current zoom instead of refitting.
	 */
	private boolean mIsInEditMode;

	public void setIsInEditMode(boolean value) {
		mIsInEditMode = value;
	}

	@Override
	public void update(String notificationName, Bundle notificationData) {
		invalidate();
	}

	public RoomView(Context context) {
		this(context, null, 0);
	}

	public RoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaintRed = PaintFactory
				.getPaint(PaintFactory.PaintType.WallMarkLineRed);
		mLinePaintBlue = PaintFactory
				.getPaint(PaintFactory.PaintType.WallMarkLineBlue);
		NotificationManager notificationManager = NotificationManager
				.getInstance();
		notificationManager.addObserver("invalidate_room", this);
	}

	public void setRoomViewAdapter(RoomViewAdapter roomViewAdapter) {
		mRoomViewAdapter = roomViewAdapter;
	}

	/**
	 * The path is created on first use and reset every call, so a null or empty list gives an
	 * empty path. It is closed back to point 0 except in mark mode, where the outline is still
	 * being drawn open.
	 */
	private void updateMarkerPath(ArrayList<PointF> wallPoints) {
		if (mMarkerPath == null) {
			mMarkerPath = new Path();
		}
		mMarkerPath.reset();
		if (wallPoints != null && wallPoints.size() > 0) {
			mMarkerPath.moveTo(wallPoints.get(0).x, wallPoints.get(0).y);
			for (int i = 1; i < wallPoints.size(); i++) {
				mMarkerPath.lineTo(wallPoints.get(i).x, wallPoints.get(i).y);
			}
			if (mRoomViewAdapter.getPreviewWallMode() != PreviewWall.PreviewWallMode.WallMarkMode) {
				mMarkerPath.lineTo(wallPoints.get(0).x, wallPoints.get(0).y);
			}
		}
	}

	/**
	 * Edit mode draws blue, mark mode draws nothing here, and every other mode draws red.
	 */
	private void drawMarkerPath(Canvas canvas) {
		// Draw the preview wall marker path
		if (mRoomViewAdapter.getPreviewWallMode() == PreviewWall.PreviewWallMode.WallEditMode) {
			canvas.drawPath(mMarkerPath, mLinePaintBlue);
		} else if (mRoomViewAdapter.getPreviewWallMode() != PreviewWall.PreviewWallMode.WallMarkMode) {
			canvas.drawPath(mMarkerPath, mLinePaintRed);
		}
	}

	/**
	 * True when the wall has no object or edit mode is active, so the outline goes under the
	 * projections.
	 */
	private boolean isPreviewWallDrawRequireBelowProjections() {
		return (mRoomViewAdapter.getPreviewWallObject() == PreviewWall.PreviewWallObject.Empty || mRoomViewAdapter
				.getPreviewWallMode() == PreviewWall.PreviewWallMode.WallEditMode);
	}

	/**
	 * Outside edit mode, true when a poster is on the wall or the drawer is in marker mode, so the
	 * outline is drawn over the projections.
	 */
	private boolean isPreviewWallDrawRequireAboveProjections() {
		return ((mRoomViewAdapter.getPreviewWallMode() != PreviewWall.PreviewWallMode.WallEditMode) && (mRoomViewAdapter
				.getPreviewWallObject() == PreviewWall.PreviewWallObject.WallPoster || mRoomViewAdapter
				.getDrawerMode() == PreviewDrawerFragment.DrawerMode.WallMarkerMode));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mRoomViewAdapter != null) {
			// complete matrix transformation to be saved
			canvas.save();
			// With the image matrix on the canvas, the image, the outline and every drawable use
			// image pixel coordinates and follow pan and zoom; restore undoes this afterwards.
			canvas.setMatrix(this.mImageMatrix);
			super.onDraw(canvas);

			if (isPreviewWallDrawRequireBelowProjections()) {
				updateMarkerPath(mRoomViewAdapter.getWallPoints());
				drawMarkerPath(canvas);
			}
			ArrayList<Drawable> drawables = mRoomViewAdapter.getDrawableList();
			for (Drawable drawable : drawables) {
				drawable.draw(canvas);
			}

			if (isPreviewWallDrawRequireAboveProjections()) {
				updateMarkerPath(mRoomViewAdapter.getWallPoints());
				drawMarkerPath(canvas);
			}

			// restore the canvas
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		// Returning true keeps the whole gesture coming to this view.
		mTouchImageListener.onTouch(this, rawEvent);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// Writes the view size into static ImageUtility fields, which are visible to all code that
		// reads them.
		ImageUtility.MIN_SAMPL_WIDTH = viewWidth;
		ImageUtility.MIN_SAMPL_HEIGHT = viewHeight;
		// Refits unless the view is in edit mode with a scale above 1.
		if (!mIsInEditMode || this.getScaleFactor() <= 1.0f)
			fitImageToView();

		Bundle roomViewDimension = new Bundle();
		roomViewDimension.putInt("w", w);
		roomViewDimension.putInt("h", h);
		roomViewDimension.putInt("oldw", oldw);
		roomViewDimension.putInt("oldh", oldh);
		// Observers get the keys "w", "h", "oldw" and "oldh"; this is sent before the superclass
		// handles the size change.
		NotificationManager.getInstance().notifyObservers("roomview_size_changed", roomViewDimension);
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Supplies the state onDraw needs. The draw helpers call it without null checks and are
	 * reached only after onDraw has checked it.
	 */
	public static interface RoomViewAdapter {
		PreviewWall.PreviewWallMode getPreviewWallMode();

		PreviewWall.PreviewWallObject getPreviewWallObject();

		PreviewDrawerFragment.DrawerMode getDrawerMode();

		ArrayList<PointF> getWallPoints();

		ArrayList<Drawable> getDrawableList();
	}

	/**
	 * Sets both line paints to null, so cleanup belongs after the view's last outline draw.
	 */
	public void cleanup() {
		mLinePaintBlue = null;
		mLinePaintRed = null;
	}
}
