package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }
    /** Logs the message followed by the exception's message as an error. */
    public static void log(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }
}
