package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Log helpers shared by the classes cut out of their owners.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /** Appends the value to the caller's builder and logs the whole builder. */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void logWithValue(CharSequence message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
