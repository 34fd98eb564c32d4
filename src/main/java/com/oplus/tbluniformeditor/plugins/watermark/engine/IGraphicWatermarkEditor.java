/*
 * Contract for watermark editors: add a watermark to a bitmap, or remove one described by a
 * WatermarkInfo, each returning a non-null WatermarkEditResult.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;

public interface IGraphicWatermarkEditor {

    @NonNull WatermarkEditResult addWatermark(@NonNull Bitmap bitmap, @NonNull WatermarkInfo watermarkInfo);

    /**
     * transparentBgBitmap may be null; removal takes it alongside the watermarked bitmap.
     */
    @NonNull WatermarkEditResult removeWatermark(@NonNull Bitmap bitmap,
                                                 @NonNull WatermarkInfo watermarkInfo,
                                                 @Nullable Bitmap transparentBgBitmap);
}
