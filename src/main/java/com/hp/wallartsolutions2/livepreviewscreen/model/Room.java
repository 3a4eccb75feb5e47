/*
 * Ties a room photo to its PreviewWall and an optional ForegroundProjection, and moves them
 * between memory, storage and a flat composite image. initialize reloads the photo from the stored
 * path, then sets up the wall and feeds the photo and wall image to the projection. prepareForSave
 * writes the photo under /rooms/<identifier> and saves the wall and projection. getRoomBitmap
 * stacks photo, wallpaper, poster and foreground mask into a new bitmap, which
 * createAndSaveRoomPreviewImage writes out. mPreviewWall is used without null checks in
 * initialize, prepareForSave and getRoomBitmap, so it must be set before those calls.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.format.Time;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.customview.Drawable;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ForegroundProjection;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class Room {
	private PreviewWall mPreviewWall;

	private ForegroundProjection mForegroundProjection = null;
	private Time mTime;

	/**
	 * Marked transient, so it is not kept by serialization and has to be reloaded from
	 * mRoomImagePath in initialize.
	 */
	private transient Bitmap mRoomImageBitmap = null;
	private String mRoomTitle;
	/**
	 * Defaults to a fresh random UUID, and setRoomIdentifier can replace it; the value names the
	 * storage directory used by both save paths.
	 */
	private String mRoomIdentifier = UUID.randomUUID().toString();

	private String mProjectToken;
	private String mDesignCategory; // Name of the category from which room
									// selected.

	private String mRoomImagePath; // Room image path.

	/**
	 * Order matters: the photo is loaded before the wall is set up, and the projection gets the
	 * wall image only when it is non-null and not recycled, before the projection's own initialize
	 * runs.
	 */
	public void initialize(Context context) {
		setRooomImageBitmap(FileUtility.readBitmapFromPath(context,
				getRoomImagePath()));
		mPreviewWall.initWallOnRoomLoad(context);
		Bitmap wallImage = mPreviewWall.getWallImage();
		if (mForegroundProjection != null) {
			mForegroundProjection.setRoomImageBitmap(mRoomImageBitmap);
			if (wallImage != null && !wallImage.isRecycled()) {
				mForegroundProjection.setWallImage(wallImage);
			}
			mForegroundProjection.initialize(context);
		}
	}

	public PreviewWall getPreviewWall() {
		return mPreviewWall;
	}

	public void setPreviewWall(PreviewWall previewWall) {
		this.mPreviewWall = previewWall;
	}

	/**
	 * Always returns two entries; the projection entry is null when no projection is set, so
	 * callers iterating the list must skip null.
	 */
	public ArrayList<Drawable> getDrawables() {
		ArrayList<Drawable> drawable = new ArrayList<Drawable>();
		drawable.add(mPreviewWall);
		drawable.add(mForegroundProjection);
		return drawable;
	}

	/**
	 * Passes the new photo on to the projection too, so both keep referring to the same bitmap.
	 */
	public void setRooomImageBitmap(Bitmap mRoomImageBitmap) {
		this.mRoomImageBitmap = mRoomImageBitmap;
		if (mForegroundProjection != null) {
			mForegroundProjection.setRoomImageBitmap(mRoomImageBitmap);
		}
	}

	public Bitmap getRoomImageBitmap() {
		return mRoomImageBitmap;
	}

	/**
	 * Resets only the overlays; the room photo, title and identifier stay as they are.
	 */
	public void reset() {
		if (mForegroundProjection != null) {
			mForegroundProjection.reset();
		}
		if (mPreviewWall != null) {
			mPreviewWall.reset();
		}
	}

	public String getTitle() {
		return mRoomTitle;
	}

	public void setTitle(String mTitle) {
		this.mRoomTitle = mTitle;
	}

	public String getRoomIdentifier() {
		return mRoomIdentifier;
	}

	public void setRoomIdentifier(String mRoomIdentifier) {
		this.mRoomIdentifier = mRoomIdentifier;
	}

	/**
	 * Each call writes the photo under a new unique name and stores a relative path such as
	 * "/rooms/<id>/<unique>.png". The projection is saved only when the wall exists; otherwise the
	 * wall's points are cleared instead.
	 */
	public void prepareForSave(Context context) {

		// write room bitmap
		if (mRoomImageBitmap != null && !mRoomImageBitmap.isRecycled()) {
			String mTempRoomImagePath = FileUtility.getUniqueName() + ".png";
			FileUtility.writeBitmapToFile(context, mRoomImageBitmap, "/rooms/"
					+ getRoomIdentifier(), mTempRoomImagePath);
			setRoomImagePath("/rooms/" + getRoomIdentifier() + ("/")
					+ mTempRoomImagePath);
		}
		if (mPreviewWall.isWallExists()) {
			mPreviewWall.save(this);
			if (mForegroundProjection != null) {
				mForegroundProjection.save(context, getRoomIdentifier());
			}
		} else {
			mPreviewWall.clearWallPoints();
		}
	}

	private String getRoomImagePath() {
		return mRoomImagePath;
	}

	public void setRoomImagePath(String mRoomImagePath) {
		this.mRoomImagePath = mRoomImagePath;
	}

	public ForegroundProjection getForegroundProjection() {
		return mForegroundProjection;
	}

	public void setForegroundProjection(
			ForegroundProjection foregroundProjection) {
		this.mForegroundProjection = foregroundProjection;
	}

	public Time getCreationTime() {
		return mTime;
	}

	public void setCreationTime(Time mTime) {
		this.mTime = mTime;
	}

	public void setProjectToken(String projectToekn) {
		mProjectToken = projectToekn;
	}

	public String getProjectToken() {
		return mProjectToken;
	}

	public String getDesignCategory() {
		return mDesignCategory;
	}

	public void setDesignCategory(String category) {
		mDesignCategory = category;
	}

	/**
	 * Returns the relative path of the written composite, or null when no photo is loaded, which
	 * also keeps getRoomBitmap from being called without a photo. The composite is recycled once
	 * it is written.
	 */
	public String createAndSaveRoomPreviewImage(Context context) {
		String previewimage;
		if (mRoomImageBitmap != null) {
			Bitmap roombitmap = getRoomBitmap();
			previewimage = FileUtility.getUniqueName() + ".png";
			FileUtility.writeBitmapToFile(context, roombitmap, "/rooms"
					+ File.separator + mRoomIdentifier, previewimage);
			roombitmap.recycle();
			previewimage = "/rooms" + File.separator + mRoomIdentifier
					+ File.separator + previewimage;
		} else {
			previewimage = null;
		}
		return previewimage;
	}

	/**
	 * Unlike reset, recycles the photo and asks the wall to clean up; the projection is only
	 * reset.
	 */
	public void release() {
		if (mRoomImageBitmap != null && !mRoomImageBitmap.isRecycled()) {
			mRoomImageBitmap.recycle();
		}

		if (mPreviewWall != null) {
			mPreviewWall.cleanUpOnExit();
		}

		if (mForegroundProjection != null) {
			mForegroundProjection.reset();
		}
	}

	/**
	 * Draws each layer at (0,0) with no scaling, so the wallpaper, poster and mask line up only if
	 * they match the photo's size. Requires mRoomImageBitmap to be non-null.
	 */
	public Bitmap getRoomBitmap() {
		int roomwidth = (int) mRoomImageBitmap.getWidth();
		int roomheight = (int) mRoomImageBitmap.getHeight();
		Paint pain = new Paint();
		pain.setFilterBitmap(false);
		pain.setAntiAlias(true);
		Bitmap room = Bitmap.createBitmap(roomwidth, roomheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(room);
		canvas.drawBitmap(mRoomImageBitmap, 0, 0, pain);

		WallPaper paper = mPreviewWall.getWallpaper();

		Bitmap foreProjection = null;
		if (mForegroundProjection != null) {
			foreProjection = mForegroundProjection.getNormalModeMask();
		}

		if (paper != null) {
			Bitmap wp = paper.getTransformedImage();
			canvas.drawBitmap(wp, 0, 0, pain);
		}

		WallPoster poster = mPreviewWall.getWallPoster();
		if (poster != null) {
			Bitmap wpPoster = poster.getWallPosterImage();
			canvas.drawBitmap(wpPoster, 0, 0, pain);
		}

		if (foreProjection != null && !foreProjection.isRecycled()) {
			if (mForegroundProjection != null
					&& mForegroundProjection.shouldDrawWhiteColor()) {
				// MULTIPLY stays on the paint, but the mask is the last layer drawn, so earlier
				// layers are unaffected; without the flag the mask is drawn normally over the
				// other layers.
				pain.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			}
			canvas.drawBitmap(foreProjection, 0, 0, pain);
		}

		return room;
	}

}
