package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class BoolLogUtils {

    private BoolLogUtils() {
    }
    /** Appends the flag to the caller's builder and logs the whole builder. */
    public static void logWithBoolean(StringBuilder builder, boolean value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }
}
