package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time log helpers shared by the classes cut out of their owners: each appends the time passed
 * since a start (ms) and a suffix to the caller's builder.
 */
public final class LogTimeHelper {

    private LogTimeHelper() {
    }

    public static StringBuilder appendTimedText(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }

    public static StringBuilder appendBitmapSize(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }

    public static StringBuilder appendTime(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }
}
