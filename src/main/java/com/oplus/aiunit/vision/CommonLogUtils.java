package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class CommonLogUtils {

    private CommonLogUtils() {
    }
    public static void logWithValue(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
