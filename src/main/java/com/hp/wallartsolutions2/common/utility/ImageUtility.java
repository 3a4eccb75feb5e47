package com.hp.wallartsolutions2.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hp.wallartsolutions2.designerscreen.model.Diego;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap helpers: decoding large images at a reduced sample size, recycling, and the upscaled
 * pixel size of printable images.
 */
public class ImageUtility {

    private static final String TAG = ImageUtility.class.getSimpleName();

    /**
     * Smallest size a sampled image is allowed to shrink to; the room view sets them to its own
     * size so a room photo never drops below the screen it is shown on.
     */
    public static int MIN_SAMPL_WIDTH = 0;
    public static int MIN_SAMPL_HEIGHT = 0;

    private static final int MARK_LIMIT = 64 * 1024 * 1024;

    /**
     * Decodes the stream at the largest power-of-two reduction that keeps the image at least
     * reqWidth x reqHeight (and at least MIN_SAMPL_WIDTH x MIN_SAMPL_HEIGHT). With scaleToSize the
     * result is then scaled, keeping its aspect ratio, to fit within reqWidth x reqHeight. Null
     * when the data is not an image.
     */
    public static Bitmap getSampledBitmap(InputStream inputStream, int reqWidth, int reqHeight,
                                          boolean scaleToSize) throws IOException {
        if (inputStream == null) {
            return null;
        }
        InputStream in = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
        in.mark(MARK_LIMIT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.reset();
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        return scaleToSize ? scale(bitmap, reqWidth, reqHeight) : bitmap;
    }

    /**
     * As the stream version, for a file at an absolute path.
     */
    public static Bitmap getSampledBitmap(String filePath, int reqWidth, int reqHeight, boolean scaleToSize) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return scaleToSize ? scale(bitmap, reqWidth, reqHeight) : bitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The printable size after upscaling, under "width", "height" and "upscaleFactor". The factor
     * is the environment's upscale_factor (1 when unset), lowered so that neither side exceeds
     * upscale_max_pixel_dimension (when set), but never below 1. For example 1000 x 500 with
     * factor 4 and maximum 3000 gives factor 3, 3000 x 1500.
     */
    public static Map<String, Float> upscaledDimension(float width, float height) {
        Diego diego = Diego.getInstance();
        float factor = diego.getUpscaleFactor();
        if (factor <= 0) {
            factor = 1f;
        }
        float maxDimension = diego.getUpscaleMaxPixelDimension();
        float largerSide = Math.max(width, height);
        if (maxDimension > 0 && largerSide > 0 && largerSide * factor > maxDimension) {
            factor = Math.max(1f, maxDimension / largerSide);
        }
        HashMap<String, Float> dimension = new HashMap<String, Float>();
        dimension.put("width", width * factor);
        dimension.put("height", height * factor);
        dimension.put("upscaleFactor", factor);
        return dimension;
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int minWidth = Math.max(reqWidth, MIN_SAMPL_WIDTH);
        int minHeight = Math.max(reqHeight, MIN_SAMPL_HEIGHT);
        int inSampleSize = 1;
        if (width <= 0 || height <= 0 || minWidth <= 0 || minHeight <= 0) {
            return inSampleSize;
        }
        while ((width / (inSampleSize * 2)) >= minWidth && (height / (inSampleSize * 2)) >= minHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        if (scaledWidth == bitmap.getWidth() && scaledHeight == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
