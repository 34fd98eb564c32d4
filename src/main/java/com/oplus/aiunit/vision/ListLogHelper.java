package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Collection;

/**
 * List-size and time log helpers shared by the classes cut out of their owners.
 */
public final class ListLogHelper {

    private ListLogHelper() {
    }

    private static Integer size(Collection<?> list) {
        return (list == null) ? null : list.size();
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String appendSizeAndBuild(Collection<?> list, StringBuilder builder) {
        return builder.append(size(list)).toString();
    }

    public static String appendToLog(Collection<?> list, StringBuilder builder) {
        return builder.append(size(list)).toString();
    }

    public static String appendSize(Collection<?> list, StringBuilder builder) {
        return builder.append(size(list)).toString();
    }

    /** Logs the builder with the time passed since start (ms) appended. */
    public static void logCostTime(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }
}
