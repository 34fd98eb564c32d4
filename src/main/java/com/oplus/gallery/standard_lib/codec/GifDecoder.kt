package com.oplus.gallery.standard_lib.codec

import android.graphics.Bitmap
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import java.io.Closeable
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import com.bumptech.glide.gifdecoder.GifDecoder as FrameDecoder

/**
 * Random access to the frames of one GIF read whole from a stream or a file: the frame count,
 * each frame as a new full-size bitmap (the caller owns and recycles it) and its duration.
 * Frames are composed in order, so going back restarts from the first frame.
 */
class GifDecoder(inputStream: InputStream) : Closeable {

    constructor(filePath: String) : this(FileInputStream(filePath))

    private val decoder: StandardGifDecoder

    init {
        val bytes = inputStream.use { it.readBytes() }
        val header = GifHeaderParser().setData(bytes).parseHeader()
        require(header.numFrames > 0) { "Not a GIF or no frames, status=${header.status}" }
        decoder = StandardGifDecoder(OwnedBitmapProvider, header, ByteBuffer.wrap(bytes))
    }

    val totalFrameCount: Int get() = decoder.frameCount

    /** Milliseconds that frame [index] is shown, or -1 for an index out of range. */
    fun getFrameDuration(index: Int): Int = decoder.getDelay(index)

    /** Frame [index] composed over the ones before it, or null for a bad index or broken data. */
    @Synchronized
    fun getFrameBitmap(index: Int): Bitmap? {
        if (index !in 0 until totalFrameCount) {
            return null
        }
        if (index < decoder.currentFrameIndex) {
            decoder.resetFrameIndex()
        }
        while (decoder.currentFrameIndex < index) {
            decoder.advance()
            if (decoder.currentFrameIndex < index) {
                decoder.nextFrame?.recycle()
            }
        }
        return decoder.nextFrame
    }

    override fun close() {
        decoder.clear()
    }

    /** Every bitmap is new and handed to the caller; scratch arrays are plain allocations. */
    private object OwnedBitmapProvider : FrameDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap =
            Bitmap.createBitmap(width, height, config)

        override fun release(bitmap: Bitmap) = Unit
        override fun obtainByteArray(size: Int): ByteArray = ByteArray(size)
        override fun release(bytes: ByteArray) = Unit
        override fun obtainIntArray(size: Int): IntArray = IntArray(size)
        override fun release(array: IntArray) = Unit
    }
}
