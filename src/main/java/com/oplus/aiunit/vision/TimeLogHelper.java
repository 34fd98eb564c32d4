package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class TimeLogHelper {

    private TimeLogHelper() {
    }
    /** Appends the time passed since start (ms) and the suffix to the caller's builder. */
    public static StringBuilder appendCost(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }
}
