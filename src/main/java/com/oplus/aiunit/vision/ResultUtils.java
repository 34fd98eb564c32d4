package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ResultUtils {

    private ResultUtils() {
    }
    /** The failure to log, or null when there is none. */
    public static Throwable unwrapFailure(Throwable throwable) {
        return throwable;
    }
}
