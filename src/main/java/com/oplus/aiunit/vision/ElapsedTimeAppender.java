package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ElapsedTimeAppender {

    private ElapsedTimeAppender() {
    }
    /** Appends the time passed since start (ms) and the suffix to the caller's builder. */
    public static StringBuilder append(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }
}
