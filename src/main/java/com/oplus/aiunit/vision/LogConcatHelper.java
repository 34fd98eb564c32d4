package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogConcatHelper {

    private LogConcatHelper() {
    }
    public static void logWarnConcat(String message, Object value, String tag) {
        GLog.w(tag, new StringBuilder().append(message).append(value).toString());
    }
}
