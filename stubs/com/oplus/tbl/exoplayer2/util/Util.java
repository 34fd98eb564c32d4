// Stand-in for the player library fork's Util: the thread-naming helpers its thread factories call.
package com.oplus.tbl.exoplayer2.util;

public final class Util {
    private Util() {}

    /** A thread for the runnable, named threadName. */
    public static Thread a(String threadName, Runnable runnable) {
        return new Thread(runnable, threadName);
    }

    /** The same, for the factory of the fork's second helper. */
    public static Thread b(String threadName, Runnable runnable) {
        return new Thread(runnable, threadName);
    }
}
