/*
 * A small stand-in for the OpenCV Android helper class org.opencv.android.Utils, written from this
 * app's calls to it. Only the members the app uses are here. The desktop OpenCV build on the class
 * path has no Android bitmap bridge, so the pixel copy is done in Java through
 * Bitmap.getPixels/setPixels and Mat.get/put.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    private Utils() {
    }

    /**
     * Copies an ARGB_8888 or RGB_565 bitmap into mat, which is (re)allocated as CV_8UC4 at the
     * bitmap's size and holds R, G, B, A bytes per pixel. As with the library's default, colour
     * stays premultiplied by alpha, the way Android stores an ARGB_8888 bitmap.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        checkBitmapConfig(bmp);
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        mat.create(height, width, CvType.CV_8UC4);

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0, b = 0; i < pixels.length; i++, b += 4) {
            final int color = pixels[i];
            final int alpha = color >>> 24;
            bytes[b] = (byte) premultiply((color >> 16) & 0xFF, alpha);
            bytes[b + 1] = (byte) premultiply((color >> 8) & 0xFF, alpha);
            bytes[b + 2] = (byte) premultiply(color & 0xFF, alpha);
            bytes[b + 3] = (byte) alpha;
        }
        mat.put(0, 0, bytes);
    }

    /**
     * Copies mat into bmp. mat must match the bitmap's size and be CV_8UC1 (grey), CV_8UC3 (RGB)
     * or CV_8UC4 (RGBA, premultiplied); bmp must be ARGB_8888 or RGB_565.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        checkBitmapConfig(bmp);
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        if (mat.dims() != 2 || mat.rows() != height || mat.cols() != width) {
            throw new CvException("matToBitmap: the Mat is " + mat.cols() + "x" + mat.rows()
                    + " but the Bitmap is " + width + "x" + height);
        }
        final int type = mat.type();
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4) {
            throw new CvException("matToBitmap: unsupported Mat type " + CvType.typeToString(type));
        }

        Mat source = mat.isContinuous() ? mat : mat.clone();
        final int channels = source.channels();
        byte[] bytes = new byte[width * height * channels];
        source.get(0, 0, bytes);
        if (source != mat) {
            source.release();
        }

        int[] pixels = new int[width * height];
        for (int i = 0, b = 0; i < pixels.length; i++, b += channels) {
            final int red = bytes[b] & 0xFF;
            if (channels == 1) {
                pixels[i] = 0xFF000000 | (red << 16) | (red << 8) | red;
            } else if (channels == 3) {
                pixels[i] = 0xFF000000 | (red << 16) | ((bytes[b + 1] & 0xFF) << 8)
                        | (bytes[b + 2] & 0xFF);
            } else {
                final int alpha = bytes[b + 3] & 0xFF;
                pixels[i] = (alpha << 24) | (unpremultiply(red, alpha) << 16)
                        | (unpremultiply(bytes[b + 1] & 0xFF, alpha) << 8)
                        | unpremultiply(bytes[b + 2] & 0xFF, alpha);
            }
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void checkBitmapConfig(Bitmap bmp) {
        Bitmap.Config config = bmp.getConfig();
        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            throw new CvException("Bitmap config " + config + " is not ARGB_8888 or RGB_565");
        }
    }

    private static int premultiply(int component, int alpha) {
        return alpha == 0xFF ? component : (component * alpha + 127) / 255;
    }

    private static int unpremultiply(int component, int alpha) {
        if (alpha == 0xFF) {
            return component;
        }
        if (alpha == 0) {
            return 0;
        }
        return Math.min(0xFF, (component * 255 + alpha / 2) / alpha);
    }
}
