/*
 * Builds a log message on demand, so the string is formatted only when get is called.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import java.util.function.Supplier;

public final class WatermarkScaleMessageSupplier implements Supplier {

    public final Size scaledSize;
    public final float imageScale;

    public WatermarkScaleMessageSupplier(Size size, float scale) {
        scaledSize = size;
        imageScale = scale;
    }

    @Override
    public Object get() {
        // A 1080x1440 size with scale 0.5 gives "createWatermarkTextHold: scaleBitmap: 1080x1440,
        // hsImageScale: 0.5".
        return "createWatermarkTextHold: scaleBitmap: " + scaledSize + ", hsImageScale: " + imageScale;
    }
}
