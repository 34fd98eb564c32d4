package com.oplus.tbluniformeditor.plugins.aihd.engine;

import android.graphics.Bitmap;

import java.io.Closeable;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The interface of enhance
 */
public interface IAihdEngine extends Closeable {
    /**
     * Start optimization.
     *
     * @param srcBmp          Source image.
     * @param upScale         AI delineation scale factor.
     * @param effectLevelInfo Algorithmic effect intensity.
     * @param telephoto       Whether the input picture is from the telephoto lens.
     * @param requestId       The ID of a single request job.
     * @param touchPath       The touch path, may be null.
     */
    void startOptimized(
            @NotNull Bitmap srcBmp,
            float upScale,
            @NotNull Triple<Float, Integer, Integer> effectLevelInfo,
            boolean telephoto,
            @NotNull String requestId,
            @Nullable String touchPath);

    /**
     * Cancel the current work
     */
    void cancelProcess();

    /**
     * Overriding without the IOException clause means callers closing an engine need not catch it.
     * The default does nothing, so an engine that holds resources must override it.
     */
    @Override
    default void close() {
    }
}
