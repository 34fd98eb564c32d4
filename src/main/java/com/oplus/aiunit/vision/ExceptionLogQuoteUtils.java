package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ExceptionLogQuoteUtils {

    private ExceptionLogQuoteUtils() {
    }
    /** Logs the message followed by the exception's message as an error. */
    public static void logError(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    /** Appends the value, the closing quote and the last char; returns the whole text. */
    public static String appendQuotedAndClose(StringBuilder builder, Object value, char quote, char close) {
        return builder.append(value).append(quote).append(close).toString();
    }
}
