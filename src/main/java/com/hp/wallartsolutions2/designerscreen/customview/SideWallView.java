/*
 * Draws a side wall as a four-cornered shape whose inner edge runs between mTopOffset and
 * mBottomOffset at x = mWidth (LEFT) or x = 0 (RIGHT). The wall type and fill colour come from
 * styled attributes. setLimits must be called before drawing, or the shape collapses at width 0. A
 * second pass over the same path applies a gradient that runs from transparent to translucent
 * black.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.hp.wallartsolutions2.R;

/**
 * Draws a side wall as a filled quadrilateral with a translucent gradient shading.
 */
public class SideWallView extends View {

	private static final String TAG = SideWallView.class.getSimpleName();
	private Path mPath;
	private final int mTranslucentBlack;
	private Paint mPaint;
	private static final int BOTTOM_LEFT = 2;
	private static final int BOTTOM_RIGHT = 1;
	private static final int TOP_LEFT = 4;
	private static final int TOP_RIGHT = 3;
	private static final int LEFT = 5;
	private static final int RIGHT = 6;
	private int mSideWallType;
	private Paint mShaderPaint;
	private float mBottomOffset;
	private float mTopOffset;
	private float mWidth;

	public SideWallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideWallView(Context context) {
		this(context, null);
	}

	public SideWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		int sideWallColor = 0;
		
		if (attrs != null) {
	        
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideWallStyleable);
			// Indices 0 and 1 are the first two attributes of SideWallStyleable; without attrs the
			// type and colour stay 0, giving a transparent fill and no shape.
			mSideWallType = typedArray.getInt(0, 0);
			sideWallColor = typedArray.getColor(1, 0); 
			typedArray.recycle();
		}

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(sideWallColor);
		mPaint.setAntiAlias(true);
		
		mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShaderPaint.setStyle(Paint.Style.FILL);
		mPath = new Path();
		mTranslucentBlack = context.getResources().getColor(R.color.translucent_black);
	}

	/**
	 * Values are read on the next onDraw; this does not call invalidate, so the caller must
	 * trigger a redraw.
	 */
	public void setLimits(float width, float topOffset, float bottomOffset) {
		mWidth = width;
		mTopOffset = topOffset;
		mBottomOffset = bottomOffset;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float width = mWidth;
		float height = getHeight();

		boolean flip = false;

		// Reuses one Path per draw; only LEFT and RIGHT add points, so any other type leaves the
		// path empty and nothing is drawn.
		mPath.rewind();
		switch (mSideWallType) {

		case LEFT:
			mPath.moveTo(0, 0);
			mPath.lineTo(width, mTopOffset);
			mPath.lineTo(width, mBottomOffset);
			mPath.lineTo(0, height);
			break;
		case RIGHT:
			mPath.moveTo(width, 0);
			mPath.lineTo(0, mTopOffset);
			mPath.lineTo(0, mBottomOffset);
			mPath.lineTo(width, height);
			flip = true;
			break;
		}
		mPath.close();

		canvas.drawPath(mPath, mPaint);

		// Colour 0 is fully transparent, so the shading darkens toward the inner edge: the right
		// side of the view for LEFT and the left side for RIGHT; the gradient spans getWidth(),
		// not mWidth.
		if (flip) {
			mShaderPaint.setShader(new LinearGradient(getWidth(),
					getHeight() / 2, 0, getHeight() / 2, 0, mTranslucentBlack,
					Shader.TileMode.MIRROR));
		} else {
			mShaderPaint.setShader(new LinearGradient(0, getHeight() / 2,
					getWidth(), getHeight() / 2,
					0, mTranslucentBlack, Shader.TileMode.MIRROR));
		}
		canvas.drawPath(mPath, mShaderPaint);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}
}
