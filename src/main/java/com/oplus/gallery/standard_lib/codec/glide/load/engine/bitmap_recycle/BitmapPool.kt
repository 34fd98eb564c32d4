package com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle

import android.graphics.Bitmap

/**
 * A pool of bitmaps handed back for reuse, so decodes and copies can draw into an existing
 * allocation instead of a new one.
 */
interface BitmapPool {

    /**
     * Keeps [bitmap] for reuse; a bitmap the pool cannot keep is recycled.
     */
    fun put(bitmap: Bitmap?)

    /**
     * A pooled bitmap reconfigured to [width] x [height] in [config] (ARGB_8888 when null), or null
     * when none fits. Its pixels are cleared to transparent, like a new bitmap's.
     */
    fun getOrNull(width: Int, height: Int, config: Bitmap.Config?): Bitmap?

    /**
     * Recycles every pooled bitmap.
     */
    fun clearMemory()

    /**
     * Gives memory back for a ComponentCallbacks2 trim [level].
     */
    fun trimMemory(level: Int)
}
