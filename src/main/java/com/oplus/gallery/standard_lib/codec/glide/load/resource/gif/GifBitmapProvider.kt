package com.oplus.gallery.standard_lib.codec.glide.load.resource.gif

import android.graphics.Bitmap
import com.bumptech.glide.gifdecoder.GifDecoder
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.BitmapPool

/**
 * Frame bitmaps for a GifDecoder come from and go back to [bitmapPool]; the scratch arrays are
 * plain allocations.
 */
class GifBitmapProvider(private val bitmapPool: BitmapPool) : GifDecoder.BitmapProvider {

    override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        bitmapPool.getOrNull(width, height, config) ?: Bitmap.createBitmap(width, height, config)

    override fun release(bitmap: Bitmap) {
        bitmapPool.put(bitmap)
    }

    override fun obtainByteArray(size: Int): ByteArray = ByteArray(size)

    override fun release(bytes: ByteArray) = Unit

    override fun obtainIntArray(size: Int): IntArray = IntArray(size)

    override fun release(array: IntArray) = Unit
}
