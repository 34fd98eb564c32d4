/*
 * Contract for a bitmap effect: init prepares it, processBitmap applies it, and destroy releases
 * its resources.
 */
package com.oplus.gallery.business_lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;

public interface IBitmapEffectProcessor {
    void destroy();

    void init(Context context);

    Bitmap processBitmap(Bitmap bitmap, BitmapPools.IBitmapPool bitmapPool, int imageWidth, int imageHeight);
}
