/*
 * Adapts BitmapFactory's three sources (file descriptor, stream and file path) to IImageDecoder.
 * Each one-argument decode passes null options to its two-argument form. Every two-argument form
 * runs the platform call through wrap, which puts a decoded bitmap into a new ImageData.
 * createDecoder and destroyDecoder do nothing, so calls need no setup or teardown order.
 */
package com.oplus.gallery.standard_lib.codec.bitmap

import android.graphics.BitmapFactory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.IImageDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import java.io.FileDescriptor
import java.io.InputStream

/**
 * Whole-image decoder on the platform's BitmapFactory; a failed decode gives null.
 */
class BitmapImageDecoder : IImageDecoder {

    override fun createDecoder() = Unit

    override fun decode(fd: FileDescriptor): ImageData? = decode(fd, null)

    override fun decode(fd: FileDescriptor, options: BitmapFactory.Options?): ImageData? =
        wrap("decode fd") { BitmapFactory.decodeFileDescriptor(fd, null, options) }

    override fun decode(`in`: InputStream): ImageData? = decode(`in`, null)

    override fun decode(`in`: InputStream, options: BitmapFactory.Options?): ImageData? =
        wrap("decode stream") { BitmapFactory.decodeStream(`in`, null, options) }

    override fun decode(filePath: String): ImageData? = decode(filePath, null)

    override fun decode(filePath: String, options: BitmapFactory.Options?): ImageData? =
        wrap("decode file") { BitmapFactory.decodeFile(filePath, options) }

    override fun getDecoderName(): String = DECODER_NAME

    /**
     * No image format is reported as YUV, since every result holds a Bitmap.
     */
    override fun isYuvImage(imageFormat: Int): Boolean = false

    override fun destroyDecoder() = Unit

    /**
     * Only a thrown exception is logged. A null bitmap from BitmapFactory gives null just the
     * same, with no log line.
     */
    private inline fun wrap(what: String, decode: () -> android.graphics.Bitmap?): ImageData? =
        runCatching(decode).onFailure { GLog.e(TAG, "$what failed: ${it.message}") }.getOrNull()?.let { ImageData(it) }

    private companion object {
        const val TAG = "BitmapImageDecoder"
        const val DECODER_NAME = "BitmapImageDecoder"
    }
}
