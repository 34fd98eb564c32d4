package com.oplus.aiunit.vision;

import java.util.concurrent.Executor;

/**
 * The default executors of the segment downloaders' convenience constructors: each runs the
 * download work directly on the calling thread.
 */
public final class DownloaderExecutors {
    public static final Executor uriExecutor = Runnable::run;
    public static final Executor mediaItemExecutor = Runnable::run;

    private DownloaderExecutors() {
    }
}
