/*
 * Appends an int and a suffix to a caller's StringBuilder and returns its whole text, in two
 * identical helpers, or logs a message followed by an int through GLog.d.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Int log helpers shared by the classes cut out of their owners.
 */
public final class IntLogHelper {

    private IntLogHelper() {
    }

    /**
     * The caller's builder is changed in place. For example, a builder holding "n=" with 5 and ";"
     * returns "n=5;" and keeps that text.
     */
    public static String appendIntAndText(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void log(String message, int value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }
}
