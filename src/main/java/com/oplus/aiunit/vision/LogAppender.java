package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogAppender {

    private LogAppender() {
    }
    /** Appends the value to the caller's builder and logs the whole builder. */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }
}
