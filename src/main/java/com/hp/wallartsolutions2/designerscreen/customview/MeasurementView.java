package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * This view shows the measurement strip at the all four side of frame, Top , Bottom
 * Right and Left. It also display number in "inch" and "centimeters" for specific unit
 * system. which ID finding by difference between two points from pixel to inch and converting
 * using conversion equation for centimenter.
 */
public class MeasurementView extends View {
	private Paint mLinePaint;
	private Scaler mScaler;
	private RectF mUsableRect = null;
	private RectF mViewRect = null;
	private Paint mTextPaint = null;
	private int mTextSize = 14;
	private float mTextHeight = 0;

	private NumberFormat mNumberFormater;
	private String mUnitMetric = null;
	private int mArrowSize = 5;

	/**
	 * Default constructor of class.
	 * 
	 * @param context
	 *            instance of the Context.
	 */
	public MeasurementView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Alternate constructor of class.
	 * 
	 * @param context
	 *            instance of Context.
	 * @param attrs
	 *            instance of AttributeSet.
	 */
	public MeasurementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Alternate constructor of class.
	 * 
	 * @param context
	 *            instance of Context.
	 * @param attrs
	 *            instance of AttributeSet.
	 * @param defStyle
	 *            define the style.
	 */
	public MeasurementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * This method set the params of the Scaler class and of Rect class.
	 * 
	 * @param scaler
	 *            Scaler object.
	 * @param parentRect
	 *            it holds parent rect.
	 */
	public void setParams(Scaler scaler, RectF parentRect) {
		// Both objects are kept by reference and this does not redraw; new values show on the next
		// onDraw, so the caller must invalidate to see them.
		mScaler = scaler;
		mViewRect = parentRect;
	}

	/**
	 * This method is used to draw the line at left, top, right and bottom side.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until setParams has supplied both values, nothing visible is drawn.
		if (mScaler != null && mViewRect != null) {
			// Re-read on every draw so the strips follow the scaler's current usable area.
			mUsableRect = mScaler.getUsableRectUsingRootReference();

			// All four strips run through the centre of the view rect: the left and right strips
			// at its vertical middle, the top and bottom strips at its horizontal middle.
			float viewXMid = (mViewRect.left + mViewRect.right) / 2;
			float viewYMid = (mViewRect.top + mViewRect.bottom) / 2;

			drawLeftSideLine(canvas, viewXMid, viewYMid);
			drawTopSideLine(canvas, viewXMid, viewYMid);
			drawRightSideLibe(canvas, viewXMid, viewYMid);
			drawBottomSideLine(canvas, viewXMid, viewYMid);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	/**
	 * This method is used to draw line at left side.
	 */
	private void drawLeftSideLine(final Canvas canvas, final float viewXMid,
			final float viewYMid) {
		canvas.drawLine(mViewRect.left, viewYMid, mUsableRect.left, viewYMid,
				mLinePaint);
		// draw inner text
		if (mViewRect.left > mUsableRect.left) {
			float pixelDis = distanceBetweenPoints(mViewRect.left, viewYMid,
					mUsableRect.left, viewYMid);
			String lineText = getStringBasedOnUnitSystem(pixelDis);

			float measuredWidth = mTextPaint.measureText(lineText);
			// Centres the label on the gap. For example, with usable left 20, view left 100 and
			// text 30 wide, the gap is 80 and the label starts at 20 + 40 - 15 = 45.
			float leftPos = mUsableRect.left + (pixelDis / 2) - (measuredWidth / 2);
			// Black box behind the white text, as tall as the font's ascent plus descent.
			canvas.drawRect(leftPos,
					viewYMid - (mTextHeight / 2),
					leftPos + measuredWidth, viewYMid + (mTextHeight / 2),
					mLinePaint);
			// The baseline sits a quarter of the text height below the midline so the glyphs land
			// roughly inside the box.
			canvas.drawText(lineText,
					leftPos,
					viewYMid + (mTextHeight / 4),
					mTextPaint);
			// The tip sits one pixel inside the usable edge and points toward it, with the base
			// toward the view.
			drawArrow(canvas,
					mUsableRect.left + 1, viewYMid,
					mUsableRect.left + 1 + (mArrowSize), viewYMid
							- (mArrowSize),
					mUsableRect.left + 1 + (mArrowSize), viewYMid
							+ (mArrowSize));
		}
		// draw arrow
		drawArrow(canvas,
				mViewRect.left, viewYMid,
				mViewRect.left - (mArrowSize), viewYMid - (mArrowSize),
				mViewRect.left - (mArrowSize), viewYMid + (mArrowSize));
	}

	/**
	 * This method is used to draw line at top side.
	 */
	private void drawTopSideLine(final Canvas canvas, final float viewXMid,
			final float viewYMid) {
		canvas.drawLine(viewXMid, mViewRect.top, viewXMid, mUsableRect.top,
				mLinePaint);
		// draw inner text
		if (mViewRect.top > mUsableRect.top) {
			float pixelDis = distanceBetweenPoints(viewXMid, mViewRect.top,
					viewXMid, mUsableRect.top);
			String lineText = getStringBasedOnUnitSystem(pixelDis);

			float measuredWidth = mTextPaint.measureText(lineText);
			// Vertical midpoint of the gap above the view; the label is centred horizontally on
			// viewXMid.
			float topPos = mUsableRect.top + (pixelDis / 2);
			float leftPos = viewXMid
					- (measuredWidth / 2);
			canvas.drawRect(leftPos,
					topPos - (mTextHeight / 2),
					leftPos + measuredWidth, topPos + (mTextHeight / 2),
					mLinePaint);
			canvas.drawText(lineText, leftPos, topPos + (mTextHeight / 4),
					mTextPaint);
			// draw arrow
			drawArrow(canvas,
					viewXMid, mUsableRect.top + 1,
					viewXMid + (mArrowSize), mUsableRect.top + 1
							+ (mArrowSize),
					viewXMid - (mArrowSize), mUsableRect.top + 1
							+ (mArrowSize));
		}
		// draw arrow
		drawArrow(canvas,
				viewXMid, mViewRect.top,
				viewXMid + (mArrowSize), mViewRect.top - (mArrowSize),
				viewXMid - (mArrowSize), mViewRect.top - (mArrowSize));
	}

	/**
	 * This method is used to draw line at right side.
	 */
	private void drawRightSideLibe(final Canvas canvas, final float viewXMid,
			final float viewYMid) {
		canvas.drawLine(mViewRect.right, viewYMid, mUsableRect.right,
				viewYMid, mLinePaint);
		// draw inner text
		if (mViewRect.right < mUsableRect.right) {
			float pixelDis = distanceBetweenPoints(mViewRect.right,
					viewYMid, mUsableRect.right, viewYMid);
			String lineText = getStringBasedOnUnitSystem(pixelDis);
			float measuredWidth = mTextPaint.measureText(lineText);
			// Measured from the view edge here, since the usable edge lies to the right of it.
			float leftPos = mViewRect.right
					+ (pixelDis / 2) - (measuredWidth / 2);
			canvas.drawRect(leftPos,
					viewYMid - (mTextHeight / 2), leftPos
							+ measuredWidth,
							viewYMid + (mTextHeight / 2), mLinePaint);
			canvas.drawText(lineText, leftPos, viewYMid
					+ (mTextHeight / 4), mTextPaint);
			// draw arrow
			drawArrow(canvas, mUsableRect.right - 1, viewYMid,
					mUsableRect.right - 1 - (mArrowSize), viewYMid
					+ (mArrowSize),
					mUsableRect.right - 1 - (mArrowSize), viewYMid
					- (mArrowSize));
		}
		// draw arrow
		drawArrow(canvas, mViewRect.right,
				viewYMid, mViewRect.right + (mArrowSize), viewYMid
				- (mArrowSize),
				mViewRect.right + (mArrowSize), viewYMid
				+ (mArrowSize));
	}

	/**
	 * This method is used to draw line at bottom side.
	 */
	private void drawBottomSideLine(final Canvas canvas, final float viewXMid,
			final float viewYMid) {
		canvas.drawLine(viewXMid, mViewRect.bottom, viewXMid,
				mUsableRect.bottom, mLinePaint);
		// draw inner text
		if (mViewRect.bottom < mUsableRect.bottom) {
			float pixelDis = distanceBetweenPoints(viewXMid,
					mViewRect.bottom, viewXMid, mUsableRect.bottom);
			String lineText = getStringBasedOnUnitSystem(pixelDis);
			float measuredWidth = mTextPaint.measureText(lineText);
			// Measured up from the usable bottom, which lies below the view bottom.
			float topPos = mUsableRect.bottom
					- (pixelDis / 2);
			float leftPos = viewXMid
					- (measuredWidth / 2);
			canvas.drawRect(leftPos,
					topPos - (mTextHeight / 2), leftPos
							+ measuredWidth,
							topPos + (mTextHeight / 2), mLinePaint);
			canvas.drawText(lineText, leftPos, topPos
					+ (mTextHeight / 4), mTextPaint);
			// draw arrow
			drawArrow(canvas,
					viewXMid, mUsableRect.bottom - 1,
					viewXMid - (mArrowSize), mUsableRect.bottom
					- 1 - (mArrowSize),
					viewXMid + (mArrowSize), mUsableRect.bottom
					- 1 - (mArrowSize));
		}
		// draw arrow
		drawArrow(canvas,
				viewXMid, mViewRect.bottom,
				viewXMid + (mArrowSize), mViewRect.bottom + (mArrowSize),
				viewXMid - (mArrowSize), mViewRect.bottom + (mArrowSize));
	}

	/**
	 * This method does conversion of value based on the selected system, from
	 * pixels to inch and/or inch to centimeter and adding corresponding text to
	 * derieved value.
	 * 
	 * @param pixelDis
	 *            distance in pixels to convert.
	 * @return measured value as String.
	 */
	private String getStringBasedOnUnitSystem(float pixelDis) {
		String lineText;
		// Always converted to inches first; centimetres are derived from the inch value.
		float inch = mScaler.pixelsToInch(pixelDis);
		// Only an exact match with the metric string selects centimetres; a null or any other unit
		// system shows inches.
		if (TextUtils
				.equals(Project.getInstance().getUnitSystem(), mUnitMetric)) {
			// show centimeter
			lineText = mNumberFormater.format(MathUtility.calculateCentimetersFrom(
					0.0f, inch))
					+ " cm";
		} else {
			// show inch
			lineText = mNumberFormater.format(inch) + "\"";
		}
		return lineText;
	}

	/**
	 * This method is used to initialized the object of various class and paint
	 * color.
	 * 
	 * @param ctx
	 */
	private void init(final Context ctx) {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.parseColor("#ff000000"));
		mLinePaint.setStrokeWidth(ctx.getResources().getDimensionPixelSize(
				R.dimen.measurement_line_width));
		mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mTextSize = ctx.getResources().getDimensionPixelSize(
				R.dimen.measurement_text_size);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.parseColor("#ffffffff"));
		mTextPaint.setTextSize(mTextSize);

		// The US locale keeps '.' as the decimal separator and ',' for grouping on every device.
		// One to two fraction digits give 12 -> "12.0" and 12.3456 -> "12.35".
		mNumberFormater = NumberFormat.getNumberInstance(Locale.US);
		mNumberFormater.setMaximumFractionDigits(2);
		mNumberFormater.setMinimumFractionDigits(1);

		Paint.FontMetrics fm = mTextPaint.getFontMetrics();

		// Ascent is negative in font metrics, hence the abs; the sum sets the height of the label
		// box.
		mTextHeight = Math.abs(fm.ascent) + Math.abs(fm.descent);
		// Compared against the project's unit system each time a label is built.
		mUnitMetric = ctx.getString(R.string.metric);

		mArrowSize = ctx.getResources().getDimensionPixelSize(
				R.dimen.measurement_view_arrpw_size);
	}

	/**
	 * This method find the distance between two point.
	 * 
	 * @param x1
	 *            float value of x axix for first point.
	 * @param y1
	 *            float value of y axix for first point.
	 * @param x2
	 *            float value of x axix for second point.
	 * @param y2
	 *            float value of y axix for second point.
	 * @return distance between points.
	 */
	private static Float distanceBetweenPoints(float x1, float y1, float x2,
			float y2) {
		// Every call here passes points on a shared axis, so the result is the absolute gap; for
		// example, x 100 to x 20 gives 80.
		double differenceX = x2 - x1;
		double differenceY = y2 - y1;
		return (float) Math.sqrt(differenceX * differenceX
				+ differenceY * differenceY);
	}

	/**
	 * This method draw the arrow at the given point using canvas.
	 * 
	 * @param canvas
	 *            object of the Canvas.
	 * @param x1
	 *            float value of x axix for first point.
	 * @param y1
	 *            float value of y axix for first point.
	 * @param x2
	 *            float value of x axix for second point.
	 * @param y2
	 *            float value of y axix for second point.
	 * @param x3
	 *            float value of x axix for third point.
	 * @param y3
	 *            float value of y axix for third point.
	 */
	private void drawArrow(Canvas canvas, float x1, float y1, float x2,
			float y2, float x3, float y3) {
		Path path = new Path();
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		// The line paint fills and strokes, so the triangle is drawn solid.
		canvas.drawPath(path, mLinePaint);
	}
}
