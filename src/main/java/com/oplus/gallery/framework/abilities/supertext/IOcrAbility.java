/*
 * Runs OCR on a bitmap asynchronously, reporting through OcrResultCallback and returning a
 * Cancellable, or synchronously from a bitmap or file path with a timeout.
 */
package com.oplus.gallery.framework.abilities.supertext;

import android.graphics.Bitmap;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;

public interface IOcrAbility extends AutoCloseable {

    @NotNull
    Cancellable ocrBitmap(@NotNull Bitmap bitmap, @NotNull OcrResultCallback ocrResultCallback);

    /**
     * Blocks until done or timed out, so call it only off the main thread.
     */
    @WorkerThread
    @NotNull
    OcrResultBean ocrBitmapSync(@NotNull Bitmap srcBmp, boolean flag, long timeout);

    @WorkerThread
    @NotNull
    OcrResultBean ocrPathSync(@NotNull String filepath, float scaleFactor, long timeout);
}
