package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Log helpers shared by the classes cut out of their owners.
 */
public final class LogPrintHelper {

    private LogPrintHelper() {
    }

    public static void logInfoWithPrefix(StringBuilder builder, String tag) {
        GLog.i(tag, builder.toString());
    }

    /** Logs the builder with the value appended, at info level. */
    public static void logInfoWithPrefix(StringBuilder builder, Object value, String tag) {
        GLog.i(tag, builder.append(value).toString());
    }

    public static void appendAndLog(CharSequence message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
