package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Collection;

/**
 * Log text helpers shared by the classes cut out of their owners.
 */
public final class LogAppendUtils {

    private LogAppendUtils() {
    }

    public static String appendThrowableMessage(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }

    /** Appends the collection's size ("null" for none) and the suffix to the caller's builder. */
    public static StringBuilder appendListSize(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append((list == null) ? null : list.size()).append(suffix);
    }

    /** The builder with the time passed since start (ms) appended, as text. */
    public static String appendTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }
}
