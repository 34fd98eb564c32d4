package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time text helpers shared by the classes cut out of their owners.
 */
public final class LogTimeUtils {

    private LogTimeUtils() {
    }

    /** The builder with the time passed since start (ms) appended, as text. */
    public static String appendTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }

    public static String appendCostTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }
}
