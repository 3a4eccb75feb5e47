package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Builds the paints shared by the live preview drawing code. Every call returns a new Paint, so
 * a caller may change its alpha or flags without touching anyone else's.
 */
public class PaintFactory {

    private static final float WALL_MARK_LINE_WIDTH = 4.0f;
    private static final float RESIZE_HANDLE_WIDTH = 20.0f;
    private static final float RESIZE_HANDLE_SELECTED_WIDTH = 4.0f;
    private static final int WALL_MARK_RED = Color.rgb(230, 30, 30);
    private static final int WALL_MARK_BLUE = Color.rgb(30, 144, 255);
    // Dark with about 60% opacity, so the room still shows through.
    private static final int TRANSLUCENT_DARK = Color.argb(153, 0, 0, 0);

    /**
     * WallMarkLineRed/Blue: wall outline strokes. ResizeHandlePaint: round knob drawn with
     * drawPoint. ResizeHandleSelectedPaint: ring around the touched knob. TransulantPaint: dark
     * fill outside a selection. BitmapDrawPaint: filtered bitmap drawing. MaskImagePaint: opaque
     * fill of the area outside the wall, used as a DST_OUT mask.
     */
    public enum PaintType {
        WallMarkLineRed,
        WallMarkLineBlue,
        ResizeHandlePaint,
        ResizeHandleSelectedPaint,
        TransulantPaint,
        BitmapDrawPaint,
        MaskImagePaint
    }

    public static Paint getPaint(PaintType type) {
        Paint paint = new Paint();
        switch (type) {
            case WallMarkLineRed:
                setStrokeStyle(paint, WALL_MARK_RED, WALL_MARK_LINE_WIDTH);
                break;

            case WallMarkLineBlue:
                setStrokeStyle(paint, WALL_MARK_BLUE, WALL_MARK_LINE_WIDTH);
                break;

            case ResizeHandlePaint:
                // drawPoint with a round cap gives a filled dot as wide as the stroke.
                setStrokeStyle(paint, Color.WHITE, RESIZE_HANDLE_WIDTH);
                break;

            case ResizeHandleSelectedPaint:
                setStrokeStyle(paint, WALL_MARK_RED, RESIZE_HANDLE_SELECTED_WIDTH);
                break;

            case TransulantPaint:
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(TRANSLUCENT_DARK);
                break;

            case BitmapDrawPaint:
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                break;

            case MaskImagePaint:
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                break;
        }
        return paint;
    }

    private static void setStrokeStyle(Paint paint, int color, float width) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }
}
