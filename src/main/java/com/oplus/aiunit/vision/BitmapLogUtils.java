package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class BitmapLogUtils {

    private BitmapLogUtils() {
    }
    /** Appends the bitmap's width and the separator to the caller's builder. */
    public static StringBuilder appendWidth(Bitmap bitmap, StringBuilder builder, String separator) {
        return builder.append(bitmap.getWidth()).append(separator);
    }
}
