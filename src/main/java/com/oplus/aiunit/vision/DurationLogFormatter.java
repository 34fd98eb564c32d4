package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class DurationLogFormatter {

    private DurationLogFormatter() {
    }
    /** The builder with the time passed since start (ms) and the unit appended, as text. */
    public static String format(long start, StringBuilder builder, String unit) {
        return builder.append(GLog.getTime(start)).append(unit).toString();
    }
}
