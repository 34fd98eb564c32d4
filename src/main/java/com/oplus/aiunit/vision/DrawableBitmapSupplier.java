/*
 * Supplies a log message, built only when get is called, comparing a drawable's intrinsic size
 * with the bitmap size it is drawn into.
 */
package com.oplus.aiunit.vision;

import android.graphics.drawable.Drawable;

import java.util.function.Supplier;

public final class DrawableBitmapSupplier implements Supplier {
    public final Drawable drawable;
    public final int height;
    public final int width;

    public DrawableBitmapSupplier(Drawable drawable, int i, int i2) {
        this.drawable = drawable;
        this.width = i;
        this.height = i2;
    }

    /**
     * The intrinsic width and height are read at call time, not at construction; the requested
     * width goes into the builder, and the height is added after "x" by appendStringAndInt.
     */
    @Override // java.util.function.Supplier
    public final Object get() {
        return ArrayListSizeAppender.appendStringAndInt(LogMessageBuilder.newLogBuilder("getBitmapFromVectorDrawable: , drawable.getIntrinsic size: ").append(this.drawable.getIntrinsicWidth()).append("x").append(this.drawable.getIntrinsicHeight()).append(", final bitmap size: ").append(this.width), "x", this.height);
    }
}
