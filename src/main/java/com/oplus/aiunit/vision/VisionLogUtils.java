package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class VisionLogUtils {

    private VisionLogUtils() {
    }
    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /** Appends the exception's message to the builder and logs it as an error. */
    public static void logIoError(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString());
    }
}
