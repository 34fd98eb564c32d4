/*
 * Static helpers that join a message with a value or an exception's text and log it under the
 * caller's tag through GLog: error level for exceptions, debug level otherwise.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Log helpers shared by the classes cut out of their owners.
 */
public final class DebugLogHelper {

    private DebugLogHelper() {
    }

    public static void logException(String message, Throwable e, String tag) {
        // When e is null, append writes the text null after the message, and no exception is
        // passed to the log.
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void logDebug(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
