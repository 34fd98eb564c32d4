package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Exception log helpers shared by the classes cut out of their owners.
 */
public final class ExceptionLogHelper {

    private ExceptionLogHelper() {
    }

    /** Logs the message followed by the exception's message as an error. */
    public static void logException(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    public static void log(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }
}
