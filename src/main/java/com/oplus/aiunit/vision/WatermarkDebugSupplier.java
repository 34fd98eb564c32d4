/*
 * Supplier that builds a one-line description of a watermark bitmap hold's makeup image width,
 * height and start x and y, plus the watermark size and scale. The string is built only when get()
 * is called.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;

import java.util.function.Supplier;

public final class WatermarkDebugSupplier implements Supplier {
    public final WatermarkBitmapHold bitmapHold;
    public final Size watermarkSize;
    public final float scale;

    @Override // java.util.function.Supplier
    public final Object get() {
        // The values are read from the hold when get() runs, not when the supplier is constructed.
        return StringBuilderHelper.create("createWatermarkMakeupBitmapHold, imageWidth: ").append(this.bitmapHold.getMakeupImageWidth())
                .append(", imageHeight: ").append(this.bitmapHold.getMakeupImageHeight()).append(", x: ")
                .append(this.bitmapHold.getMakeupImageStartX()).append(", y: ").append(this.bitmapHold.getMakeupImageStartY())
                .append(", watermarkSize: ").append(this.watermarkSize).append(", scale: ").append(this.scale).toString();
    }

    public WatermarkDebugSupplier(WatermarkBitmapHold bitmapHold, Size watermarkSize, float scale) {
        this.bitmapHold = bitmapHold;
        this.watermarkSize = watermarkSize;
        this.scale = scale;
    }
}
