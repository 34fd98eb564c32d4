/*
 * Receives segmentation progress and then a completion result that may be null.
 */
package com.oplus.aiunit.eraser.client;

import com.oplus.aiunit.eraser.data.SegmentationResult;

import org.jetbrains.annotations.Nullable;

public interface SegmentationCallback {
    void onComplete(@Nullable SegmentationResult result);
    void onProgress(int progress);
}
