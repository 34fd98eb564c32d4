package com.oplus.aiunit.vision;

import android.os.HandlerThread;

/**
 * Handler thread helpers shared by the classes cut out of their owners.
 */
public final class HandlerThreadUtils {

    private HandlerThreadUtils() {
    }

    /** A new handler thread of that name, already started so that its looper is ready. */
    public static HandlerThread startHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public static HandlerThread createHandlerThread(String name) {
        return startHandlerThread(name);
    }
}
