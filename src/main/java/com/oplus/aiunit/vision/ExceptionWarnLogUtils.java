package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Log helpers shared by the classes cut out of their owners.
 */
public final class ExceptionWarnLogUtils {

    private ExceptionWarnLogUtils() {
    }

    /** Appends the exception's message to the builder and logs it as a warning. */
    public static void logWarning(Throwable e, StringBuilder builder, String tag) {
        GLog.w(tag, builder.append(e.getMessage()).toString(), e);
    }

    /** Appends the bitmap's width and then the suffix to the caller's builder. */
    public static StringBuilder appendWidth(Bitmap bitmap, StringBuilder builder, String suffix) {
        return builder.append(bitmap.getWidth()).append(suffix);
    }
}
