/*
 * Decodes a GIF stream into a drawable built from its first frame. The bytes are read whole, and
 * the header is parsed to reject data with no frames. A power-of-two sample size is picked from
 * the target bounds, and a decoder advanced to frame one is wrapped with the size and rotation.
 * One bitmap pool serves every decode until clearMemory empties it.
 */
package com.oplus.gallery.standard_lib.codec.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import com.oplus.gallery.foundation.util.math.ByteArrUtils
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.BitmapPool
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.oplus.gallery.standard_lib.codec.glide.load.resource.gif.GifBitmapProvider
import com.oplus.gallery.standard_lib.codec.glide.load.resource.gif.RotatableGifDrawable
import java.io.InputStream
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

object Glide {

    /**
     * Handed to GifBitmapProvider and to each drawable, so frame bitmaps come from one shared
     * pool.
     */
    private val bitmapPool: BitmapPool = LruBitmapPool(10 * 1024 * 1024L) // 10MB

    fun clearMemory() {
        bitmapPool.clearMemory()
    }

    fun decode(
        context: Context,
        inputStream: InputStream,
        targetWidth: Int,
        targetHeight: Int,
        rotation: Int
    ): Drawable? {
        // A null byte array ends the decode with a null drawable.
        val byteArr = ByteArrUtils.streamToByteArray(inputStream) ?: return null
        //parse header
        val gifHeaderParser = GifHeaderParser().apply { setData(byteArr) }
        val header = gifHeaderParser.parseHeader()
        if (header.numFrames <= 0) {
            Log.e("GlideGifDecoder", "decoder, frames num is 0.")
            return null
        }
        if (Log.isLoggable("GlideGifDecoder", Log.DEBUG)) {
            Log.d(
                "GlideGifDecoder",
                "decoder, frameCount=${header.numFrames}, w*h=${header.width} * ${header.height}"
            )
        }
        //create decoder
        val gifBitmapProvider = GifBitmapProvider(bitmapPool)
        val gifBuffer = ByteBuffer.wrap(byteArr)
        // Integer division per axis: a 400x300 GIF with a 100x100 target gives 4 and 3. The
        // smaller is 3, which highestOneBit rounds down to 2. When the GIF is smaller than the
        // target on either axis, the minimum is 0 and sample becomes 1.
        val widthSampleSize = header.width / targetWidth
        val heightSampleSize = header.height / targetHeight
        val sampleSize = min(heightSampleSize, widthSampleSize)
        val downsampledWidth = if (sampleSize == 0) 0 else Integer.highestOneBit(sampleSize)
        val sample = max(1, downsampledWidth)
        val gifDecoder = StandardGifDecoder(gifBitmapProvider, header, gifBuffer, sample)
        // Moves the decoder onto the first frame before nextFrame is read.
        gifDecoder.advance()
        //draw bitmap
        val bitmap = gifDecoder.nextFrame ?: return null
        if (Log.isLoggable("GlideGifDecoder", Log.DEBUG)) {
            Log.d("GlideGifDecoder", "decoder, firstFrame=$bitmap")
        }
        return RotatableGifDrawable(
            context,
            gifDecoder,
            bitmapPool,
            targetWidth,
            targetHeight,
            rotation,
            bitmap
        )
    }
}
