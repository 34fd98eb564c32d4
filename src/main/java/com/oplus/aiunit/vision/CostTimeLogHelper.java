package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time log helpers shared by the classes cut out of their owners.
 */
public final class CostTimeLogHelper {

    private CostTimeLogHelper() {
    }

    /** The builder with the time passed since start (ms) appended, as text. */
    public static String appendCostTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }

    public static void appendCostTimeAndLogDebug(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }
}
