package com.oplus.gallery.foundation.gallerypaging.protocol;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IPagingExecutor, receive task from IPagingPipeline and execute it
 */
public interface IPagingExecutor<T> {

    /**
     * execute task
     *
     * @param runnable runnable to submit
     * @return future of runnable execution
     */
    @Nullable
    Future<T> execute(@NotNull Runnable runnable);
}
