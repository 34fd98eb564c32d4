package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time log helpers shared by the classes cut out of their owners: the time passed since a start
 * (ms) is appended to the message, which is then logged.
 */
public final class CostTimeLogger {

    private CostTimeLogger() {
    }

    public static void appendCostAndLog(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }

    public static void logTimedMessage(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }

    /** Same arguments as VisionUtils.logWithTime: the throwable, if any, is logged with the message. */
    public static void logWithCostTime(long start, StringBuilder builder, String tag, Throwable record, int level,
            Object message) {
        VisionUtils.logWithTime(start, builder, tag, record, level, message);
    }
}
