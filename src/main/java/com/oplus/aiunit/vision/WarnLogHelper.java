package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class WarnLogHelper {

    private WarnLogHelper() {
    }
    public static void logWarningWithCode(String message, int code, String tag) {
        GLog.w(tag, new StringBuilder().append(message).append(code).toString());
    }
}
