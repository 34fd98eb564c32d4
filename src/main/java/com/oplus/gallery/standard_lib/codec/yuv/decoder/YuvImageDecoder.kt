/*
 * Decodes a whole HEIF image from a file descriptor, stream or path into a YuvDrawable through
 * HeifConverterWrapper. Each decode creates the converter's decoder, decodes at the requested
 * sample size, converts the result with getYuvData, and destroys the decoder in finally, so the
 * decoder lives only for one call. The short overloads all land in three full versions: descriptor
 * and stream default isDirectBuffer to false, paths default it to true. Failures are logged and
 * give null instead of throwing.
 */
package com.oplus.gallery.standard_lib.codec.yuv.decoder

import android.graphics.BitmapFactory

import com.oplus.gallery.addon.media.HeifConverterWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils.getYuvData
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable
import com.oplus.gallery.standard_lib.util.io.IOUtils

import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream

class YuvImageDecoder {
    private val converter: HeifConverterWrapper = HeifConverterWrapper()
    /**
     * Makes createDecoder and destroyDecoder idempotent: repeated calls do nothing until the
     * opposite one runs. Nothing in this class is synchronized.
     */
    private var decoderCreated = false

    /**
     * 创建解码器
     */
    fun createDecoder() {
        if (!decoderCreated) {
            converter.createDecoder()
            decoderCreated = true
        }
    }

    /**
     * 销毁解码器
     */
    fun destroyDecoder() {
        if (decoderCreated) {
            converter.destroyDecoder()
            decoderCreated = false
        }
    }

    fun decode(fd: FileDescriptor): YuvDrawable? {
        return decode(fd, false)
    }

    fun decode(fd: FileDescriptor, options: BitmapFactory.Options?): YuvDrawable? {
        return decode(fd, options, false)
    }

    fun decode(inputStream: InputStream): YuvDrawable? {
        return decode(inputStream, null, false)
    }

    fun decode(inputStream: InputStream, options: BitmapFactory.Options?): YuvDrawable? {
        return decode(inputStream, options, false)
    }

    fun decode(filePath: String): YuvDrawable? {
        return decode(filePath, null, true)
    }

    fun decode(filePath: String, options: BitmapFactory.Options?): YuvDrawable? {
        return decode(filePath, options, true)
    }

    fun decode(fd: FileDescriptor, isDirectBuffer: Boolean): YuvDrawable? {
        return decode(fd, null, isDirectBuffer)
    }

    fun decode(fd: FileDescriptor, options: BitmapFactory.Options?, isDirectBuffer: Boolean): YuvDrawable? {
        try {
            createDecoder()
            // Without options the sample size is 1.
            val inSampleSize = options?.inSampleSize ?: 1
            val start = System.currentTimeMillis()
            val data = converter.decode(fd, inSampleSize, isDirectBuffer)
            // Timing is only measured for the debug log when the decode debug property is on.
            if (GProperty.LOG_OPEN_DEBUG_DECODE) {
                val end = System.currentTimeMillis() - start
                GLog.d(TAG, "converter.decode(fd, inSampleSize, isDirectBuffer) cost time = $end")
            }
            val yuvData = data.getYuvData()
            // A null from getYuvData yields null rather than an empty drawable.
            return if (yuvData != null) YuvDrawable(yuvData) else null
        } catch (e: Exception) {
            GLog.e(TAG, "converter.decode(fd, inSampleSize, isDirectBuffer) ", e)
        } finally {
            // Runs on success, on a null result and on exception alike, so no call leaves the
            // decoder created.
            destroyDecoder()
        }
        return null
    }

    fun decode(inputStream: InputStream, options: BitmapFactory.Options?, isDirectBuffer: Boolean): YuvDrawable? {
        try {
            createDecoder()
            val inSampleSize = options?.inSampleSize ?: 1
            val start = System.currentTimeMillis()
            val data = converter.decode(inputStream, inSampleSize, isDirectBuffer)
            if (GProperty.LOG_OPEN_DEBUG_DECODE) {
                val end = System.currentTimeMillis() - start
                GLog.d(TAG, "decode(inputStream, inSampleSize, isDirectBuffer) cost time = $end")
            }
            val yuvData = data.getYuvData()
            return if (yuvData != null) YuvDrawable(yuvData) else null
        } catch (e: Exception) {
            GLog.e(TAG, "decode(inputStream, inSampleSize, isDirectBuffer) ", e)
        } finally {
            destroyDecoder()
        }
        return null
    }

    /**
     * Unlike the descriptor overload, the sample size comes from YuvUtils.getInSampleSize and no
     * timing is logged; the path is opened here only to obtain a descriptor.
     */
    fun decode(filePath: String, options: BitmapFactory.Options?, isDirectBuffer: Boolean): YuvDrawable? {
        var input: FileInputStream? = null
        createDecoder()
        try {
            input = FileInputStream(filePath)
            val fd = input.fd
            val inSampleSize = YuvUtils.getInSampleSize(options)
            val data = converter.decode(fd, inSampleSize, isDirectBuffer)
            val yuvData = data.getYuvData()
            return if (yuvData != null) YuvDrawable(yuvData) else null
        } catch (e: Exception) {
            GLog.e(TAG, "decode", e)
            return null
        } finally {
            // Closes the stream first, then destroys the decoder, whether or not the decode
            // succeeded.
            IOUtils.closeQuietly(input)
            destroyDecoder()
        }
    }

    companion object {
        private const val TAG = "YuvImageDecoder"
    }
}
