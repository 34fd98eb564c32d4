package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time text helpers shared by the classes cut out of their owners.
 */
public final class ElapsedTimeFormatter {

    private ElapsedTimeFormatter() {
    }

    /** The builder with the time passed since start (ms) appended, as text. */
    public static String appendElapsedTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }

    /** The builder with end - start appended, as text. */
    public static String appendElapsedDiff(long end, long start, StringBuilder builder) {
        return builder.append(end - start).toString();
    }
}
