/*
 * Abstract contract for a pool of reusable Bitmaps. Subclasses store bitmaps with put, fetch them
 * by size and config with get, evict with removeLast, and format bitmaps or requests for logging.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public abstract class BaseBitmapPool {
    /**
     * A multiplier kept for subclasses; this class only stores it.
     */
    public final float maxReuseMultiple;

    public abstract int getSize(Bitmap b);
    public abstract boolean put(Bitmap b);
    public abstract String logBitmap(Bitmap b);
    public abstract String logBitmap(int width, int height, Bitmap.Config config);
    /**
     * Both lookups may return null, so callers must handle a miss.
     */
    @Nullable 
    public abstract Bitmap removeLast();
    @Nullable 
    public abstract Bitmap get(int width, int height, Bitmap.Config config);


    public BaseBitmapPool(float maxReuseMultiple) {
        this.maxReuseMultiple = maxReuseMultiple;
    }
}
