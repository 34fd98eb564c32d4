package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class CostLogger {

    private CostLogger() {
    }
    /** Logs the builder with the time passed since start (ms) appended. */
    public static void logCost(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }
}
