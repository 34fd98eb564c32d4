/*
 * Computes one uniform scale factor for an image and a target frame: fill mode takes the larger
 * axis ratio so the frame is covered, and inside mode takes the smaller so the whole image fits.
 */
package com.oplus.gallery.olivesdk.util;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ScaleUtils {
    public static final int SCALE_MODE_FILL = 1;
    public static final int SCALE_MODE_INSIDE = 2;
    @NotNull
    public static final ScaleUtils INSTANCE = new ScaleUtils();

    /**
     * @param bitmapWidth  the target image width
     * @param bitmapHeight the target image height
     * @param targetWidth   the dst width
     * @param targetHeight  the dst height
     * @param scaleMode    scale mode, 1 is fit, 2 is inside
     * @return scaled ratio
     */
    @JvmStatic
    public static final float computeScale(float bitmapWidth, float bitmapHeight, float targetWidth, float targetHeight, int scaleMode) {
        float scale = 1.0f;
        float ratio = 1.0f;
        if (scaleMode == SCALE_MODE_FILL) {
            // A zero size returns 1 before the divisions below, which would otherwise give
            // infinity or NaN.
            if (bitmapWidth == 0.0f || bitmapHeight == 0.0f || targetWidth == 0.0f || targetHeight == 0.0f) {
                return ratio;
            }
            float imgScale = (bitmapWidth / bitmapHeight);
            float frameScale = (targetWidth / targetHeight);
            // Example: a 400x200 image into a 100x100 frame gives 2 > 1, so the ratio is 100/200 =
            // 0.5 and the scaled 200x100 image covers the frame.
            if (imgScale > frameScale) {
                ratio = targetHeight / bitmapHeight;
            } else {
                ratio = targetWidth / bitmapWidth;
            }
            return ratio;
        } else if (scaleMode != SCALE_MODE_INSIDE) {
            return scale;
        } else {
            if (bitmapWidth == 0.0f || bitmapHeight == 0.0f || targetWidth == 0.0f || targetHeight == 0.0f) {
                return ratio;
            }
            float imgScale = (bitmapWidth / bitmapHeight);
            float frameScale = (targetWidth / targetHeight);
            // The same 400x200 into 100x100 case gives 100/400 = 0.25, and the 100x50 result fits
            // inside the frame.
            if (imgScale > frameScale) {
                ratio = targetWidth / bitmapWidth;
            } else {
                ratio = targetHeight / bitmapHeight;
            }
        }
        return ratio;
    }
}
