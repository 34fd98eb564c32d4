package com.oplus.aiunit.vision;

import java.util.concurrent.ThreadFactory;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class SyncThreadFactory {

    private SyncThreadFactory() {
    }
    /** Names each media sync thread. */
    public static final ThreadFactory INSTANCE = runnable -> new Thread(runnable, "MediaSyncTask");
}
