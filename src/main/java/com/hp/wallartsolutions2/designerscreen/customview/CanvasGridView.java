/*
 * Draws a grid over the usable rectangle that a Scaler supplies. The row and column counts come
 * from the Project singleton. Nothing is drawn until setProjectScalar has given a non-null scaler.
 * Each interior line is drawn twice, a black stroke and then a white stroke offset by one line
 * width, which gives a two-tone line. The stroke width comes from a dimension resource read when
 * the paints are built.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

/**
 * custom view to draw a grid on top of the DesignerViewport
 */
public class CanvasGridView extends View {
    /**
     * The default of 2 is replaced in init by the grid_line_width dimension before either paint is
     * built.
     */
    private int mLineWidth = 2;
    private Paint mPaintWhite;
    private Paint mPaintBlack;
    private Scaler mProjectScalar;

    public CanvasGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CanvasGridView(Context context) {
        this(context, null, 0);
        init(context);
    }

    public CanvasGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    //draw the grid lines on parent canvas
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a scaler the bounds are unknown, so onDraw draws nothing.
        if (mProjectScalar != null) {
            float x;
            float y;

            //number of rows current project has
            long rowsCount = Project.getInstance().getCanvasRowsCount();
            //number of columns current project has
            long columnsCount = Project.getInstance().getCanvasColumnsCount();

            RectF bounds = mProjectScalar.getUsableRectUsingRootReference();
            float canvasWidth = bounds.width();
            float canvasHeight = bounds.height();
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;
            // Spacing is the size divided by the count; for example, a width of 900 with 3 columns
            // gives 300, so lines fall at left+300 and left+600.
            float lineDiffX = canvasWidth / columnsCount;
            float lineDiffY = canvasHeight / rowsCount;

            //drawing rows
            for (int row = 1; row <= rowsCount - 1; row++) {
                y = top + (row * lineDiffY);
                canvas.drawLine(left, y, left + canvasWidth, y, mPaintBlack);
                // The white line sits mLineWidth pixels below the black one.
                canvas.drawLine(left, (row * lineDiffY) + top + mLineWidth, left + canvasWidth, (row * lineDiffY) + top + mLineWidth, mPaintWhite);
            }

            //drawing columns
            for (int column = 1; column <= columnsCount - 1; column++) {
                y = top;
                x = left + (column * lineDiffX);
                canvas.drawLine(x, y, x, y + canvasHeight, mPaintBlack);
                // Vertical counterpart: the white line is shifted mLineWidth pixels to the right.
                canvas.drawLine((column * lineDiffX) + left + mLineWidth, y, (column * lineDiffX) + left + mLineWidth, y + canvasHeight, mPaintWhite);
            }
        }
    }

    //initialize the paint objects
    private void init(Context ctx) {
        // The width must be read first, because both paints copy it as their stroke width.
        readLineDimensions(ctx);

        //grid will be of black and white color
        //so imitialize both black & white paints
        //black
        mPaintBlack = new Paint();
        mPaintBlack.setAntiAlias(true);
        mPaintBlack.setStyle(Paint.Style.STROKE);
        mPaintBlack.setColor(Color.BLACK);
        mPaintBlack.setStrokeWidth(mLineWidth);

        //white
        mPaintWhite = new Paint();
        mPaintWhite.setAntiAlias(true);
        mPaintWhite.setStyle(Paint.Style.STROKE);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setStrokeWidth(mLineWidth);
    }

    //read all dimensions from the resources file
    private void readLineDimensions(Context ctx) {
        // getDimensionPixelSize converts the dimension to a whole number of pixels.
        mLineWidth = ctx.getResources().getDimensionPixelSize(R.dimen.grid_line_width);
    }

    //setter for scalar
    public void setProjectScalar(Scaler projectScalar) {
        // No invalidate is issued here, so the new scaler takes effect on the next redraw.
        mProjectScalar = projectScalar;
    }

}
