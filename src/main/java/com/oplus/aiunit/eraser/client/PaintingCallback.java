/*
 * Receives inpainting progress and then a completion code with a result that may be null.
 */
package com.oplus.aiunit.eraser.client;

import com.oplus.aiunit.eraser.data.InpaintingResult;

import org.jetbrains.annotations.Nullable;

public interface PaintingCallback {
    void onComplete(int code, @Nullable InpaintingResult result);
    void onProgress(int progress);
}
