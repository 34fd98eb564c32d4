package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class IntLogUtils {

    private IntLogUtils() {
    }
    public static void logWithInt(String message, int value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
