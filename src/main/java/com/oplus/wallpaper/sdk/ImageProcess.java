/*
 * Picks a contrasting text color for part of a bitmap and exposes native brightness and
 * bitmap-saving routines. The native library is loaded when the class initialises.
 * calculateTextColor checks its arguments in Java, lets native code compute per-channel means for
 * the rectangle, and turns those means into BLACK or WHITE with a fixed rule.
 */
package com.oplus.wallpaper.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public final class ImageProcess {
    private static final String TAG = "WS.ImageProcess";
    /**
     * Read once from LogUtils.DEBUG; it only gates the warnings below.
     */
    public static final boolean debugEnabled = LogUtils.DEBUG;

    /**
     * Indexes into the array returned by calculateTextColorNative.
     */
    public static final int POSITION_R = 0;
    public static final int POSITION_G = 1;
    public static final int POSITION_B = 2;

    public static final int WHITE = 0xffffffff;
    /**
     * BLACK is an opaque dark grey rather than pure black.
     */
    public static final int BLACK = 0xff303030;

    public static final int BRIGHT_WALLPAPER_BRIGHTNESS = 600;

    static {
        // Runs on first use of the class; if the library cannot be loaded, class initialisation
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("oplus_image_process");
    }

    public static native int getBitmapBrightnessValue(Bitmap input, int scaleWidth, int scaleHeight,
                                                      int threshold, int sampleSpacing);

    public static native int getBitmapBrightnessValue(Bitmap input);

    public static native int getBitmapBrightnessValue(int[] data, int width, int height, int threshold,
                                               int sampleWidth, int sampleHeight, int sampleSpacing);

    /**
     * Chooses a text color for the given region of a bitmap.
     *
     * @param input     bitmap to sample
     * @param rect      region of the bitmap to sample
     * @param threshold threshold passed to the native calculation
     * @return BLACK for a bright region, otherwise WHITE; WHITE for illegal arguments.
     */
    public static int calculateTextColor(Bitmap input, Rect rect, int threshold) {
        boolean isRegionValide = false;

        // A null bitmap, a recycled bitmap or a null rect leaves the flag false and leads to
        // WHITE.
        if (input == null || input.isRecycled() || rect == null) {
            if (debugEnabled)
                Log.w(TAG, "Arguments illegal, bitmap or rect useless.");
        } else {
            Rect bitmapRect = new Rect(0, 0, input.getWidth(), input.getHeight());
            // The rect must lie fully inside the bitmap, so a region overhanging any edge also
            // yields WHITE without any native work.
            if (bitmapRect.contains(rect)) {
                isRegionValide = true;
            } else {
                if (debugEnabled) Log.w(TAG, "Arguments illegal, rect isn't in bitmap's region.");
            }
        }

        if (!isRegionValide && debugEnabled)
            Log.w(TAG, "Arguments illegal, do nothing about calculate, we will return Default Color.");

        if (!isRegionValide) return WHITE;

        int[] meanRsbTable = calculateTextColorNative(input, rect.left, rect.top,
                rect.right, rect.bottom, threshold);
        // Bright needs an R or G mean of at least 180 and a channel sum of at least 600. Means
        // 200, 170, 240 sum to 610, giving BLACK. Means 170, 175, 255 sum to 600, but neither R
        // nor G reaches 180, giving WHITE.
        boolean brightImage = ((meanRsbTable[POSITION_R] >= 180) || (meanRsbTable[POSITION_G] >= 180)) &&
                (meanRsbTable[POSITION_R] + meanRsbTable[POSITION_G] + meanRsbTable[POSITION_B])
                        >= BRIGHT_WALLPAPER_BRIGHTNESS;
        return brightImage ? BLACK : WHITE;
    }

    private static native int[] calculateTextColorNative(Bitmap input, int rectLeft, int rectTop,
                                                         int rectRight, int rectBottom, int threshold);

    /**
     * Returns a success flag; PictorialHelper contacts its provider only when this is true.
     */
    public static native boolean saveBitmap(Bitmap bitmap, String path);
}
