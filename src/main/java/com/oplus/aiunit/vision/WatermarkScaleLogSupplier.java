/*
 * Formats one of two watermark log messages, chosen by kind, from a value object, an int and a
 * float. Nothing is built until get is called.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.function.Supplier;

public final class WatermarkScaleLogSupplier implements Supplier {
    public final Object value;
    public final int baseWidth;
    public final float scale;
    public final int kind;

    @Override
    public final Object get() {
        Object obj = this.value;
        int i = this.baseWidth;
        float f = this.scale;
        
        // kind 0 expects value to be a WatermarkYuvInfo and reports its mXpanCropSize, while any
        // other kind expects a Size. A wrong type throws ClassCastException only when get runs.
        // For example, kind 1 with baseWidth 200 and scale 0.5 ends in "watermarkWidthInScreen:
        // 200, scale: 0.5".
        switch (kind) {
            case 0:
                return "getWatermarkScale: yuvInfo.mXpanCropSize: " + ((WatermarkYuvInfo) obj).mXpanCropSize + ", baseWidth, " + i + ", finalScale: " + f;
            default:
                return "updateWatermark, waterMarkBitmap size: " + ((Size) obj) + ", watermarkWidthInScreen: " + i + ", scale: " + f;
        }
    }

    public WatermarkScaleLogSupplier(Object value, int baseWidth, float scale, int kind) {
        this.value = value;
        this.baseWidth = baseWidth;
        this.scale = scale;
        this.kind = kind;
    }

}
