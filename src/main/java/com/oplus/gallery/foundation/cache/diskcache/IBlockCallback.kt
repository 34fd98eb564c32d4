/*
 * Callbacks that create bitmaps of a given config and recycle bitmaps tied to a Block.
 */
package com.oplus.gallery.foundation.cache.diskcache

import android.graphics.Bitmap

interface IBlockCallback {
    fun recycleBlockBitmap(block: Block? = null, bitmap: Bitmap?)
    fun createBlockBitmap(config: Bitmap.Config): Bitmap?
}
