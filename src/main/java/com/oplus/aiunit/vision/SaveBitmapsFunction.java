/*
 * Runs as a two-argument Kotlin function that ignores both arguments. It passes every entry of the
 * scheduler's gpuFrames to a CallbackBiConsumer in mode 2 and clears gpuFrames. It then saves up
 * to two bitmaps through the scheduler's asset frame accessor and returns null.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;

import kotlin.jvm.functions.Function2;

public final class SaveBitmapsFunction implements Function2 {
    public final AvPipelineScheduler scheduler;
    public final String firstPath;
    public final Bitmap firstBitmap;
    public final String firstMimeType;
    public final String secondPath;
    public final Bitmap secondBitmap;
    @Override
    public Object invoke(Object p1, Object p2) {
        // 先处理并清空待处理项，再保存两张位图
        scheduler.gpuFrames.forEach(new CallbackBiConsumer(scheduler, 2));
        scheduler.gpuFrames.clear();
        // Each save needs a non-empty path and a non-null bitmap, and a missing one skips only
        // that save; the first bitmap uses the caller's MIME type, and the second is always
        // written as PNG.
        if (!TextUtils.isEmpty(firstPath) && firstBitmap != null) {
            scheduler.assetFrameAccessor.saveBitmap(firstPath, firstBitmap, firstMimeType);
        }
        if (!TextUtils.isEmpty(secondPath) && secondBitmap != null) {
            scheduler.assetFrameAccessor.saveBitmap(secondPath, secondBitmap, "image/png");
        }
        return null;
    }
    public SaveBitmapsFunction(AvPipelineScheduler scheduler, String firstPath, Bitmap firstBitmap, String firstMimeType, String secondPath, Bitmap secondBitmap) {
        this.scheduler = scheduler;
        this.firstPath = firstPath;
        this.firstBitmap = firstBitmap;
        this.firstMimeType = firstMimeType;
        this.secondPath = secondPath;
        this.secondBitmap = secondBitmap;
    }
}
