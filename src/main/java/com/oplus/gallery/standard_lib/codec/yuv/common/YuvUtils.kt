/*
 * Probes an image's YUV format code through HeifConverterWrapper and wraps decoded frames as
 * YuvData. Each format probe creates a converter decoder, calls getFormat and then destroys the
 * decoder. The getYuvFormat variants return 0 when 10-bit support is off, while
 * getOriginalYuvFormat always probes. The file-path variants open a FileInputStream and fall back
 * to 0 on any exception. The frame wrappers return null for a null frame and otherwise attach
 * ColorModelManager's colour-space adjuster.
 */
package com.oplus.gallery.standard_lib.codec.yuv.common

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.gallery.addon.media.HeifConverterWrapper
import com.oplus.gallery.addon.media.HeifDecodeFrameWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvData
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream
import kotlin.jvm.JvmStatic

object YuvUtils {
    private const val TAG: String = "YuvUtils"

    @JvmStatic
    fun getInSampleSize(option: BitmapFactory.Options?): Int {
        // A null Options means no subsampling, so 1 is returned.
        return option?.inSampleSize ?: 1
    }

    @JvmStatic
    fun getYuvFormat(inputStream: InputStream): Int {
        // Without 10-bit support the probe is skipped and 0 is returned, the same value callers
        // get when probing fails.
        if (!FeatureUtils.isSupport10Bit()) {
            return 0
        }
        return getOriginalYuvFormat(inputStream)
    }

    @JvmStatic
    fun getYuvFormat(file: String, isFileDescriptor: Boolean): Int {
        // Stays 0 if opening or probing throws, because the exception is only logged.
        var yuvFormat = 0
        var fileIn: FileInputStream? = null
        try {
            fileIn = FileInputStream(file)
            yuvFormat = if (isFileDescriptor) {
                // isFileDescriptor chooses the descriptor probe over the stream probe. Both probes
                // pass through the 10-bit gate.
                getYuvFormat(fileIn.fd)
            } else {
                getYuvFormat(fileIn)
            }
        } catch (e: Exception) {
            GLog.e(TAG, "isYuvFormat", e)
        } finally {
            // Runs on both success and failure. fileIn is still null here if the FileInputStream
            // constructor threw.
            IOUtils.closeQuietly(fileIn)
        }
        return yuvFormat
    }

    @JvmStatic
    fun HeifDecodeFrameWrapper?.getYuvData(): YuvData? {
        val decodedFrame = this
        if (decodedFrame == null) {
            GLog.e(TAG, "getYuvData decodedFrame is null")
            return null
        }
        if (GProperty.LOG_OPEN_DEBUG_DECODE) {
            GLog.d(
                TAG, "getYuvData" +
                        ",d ecodedFrame.m_buffer_id = ${decodedFrame.bufferId}" +
                        ", decodedFrame.m_yuvdata.length = " +
                        "${if (decodedFrame.yuvData == null) 0 else decodedFrame.yuvData?.size}" +
                        ", decodedFrame.m_frame_width = ${decodedFrame.frameWidth}" +
                        ", decodedFrame.m_frame_height = ${decodedFrame.frameHeight}"
            )
        }
        // The adjuster is stored as a function reference and is not invoked here.
        return YuvData(decodedFrame).apply { colorSpaceAdjuster = ColorModelManager::adjustColorSpaceIfNeed }
    }

    /**
     * decodeRect, option and isDirectBuffer are only written to the debug log. The YuvData is
     * built from the frame alone, the same way as in the no-argument overload.
     */
    @JvmStatic
    fun HeifDecodeFrameWrapper?.getYuvData(
        decodeRect: Rect?,
        option: BitmapFactory.Options?,
        isDirectBuffer: Boolean
    ): YuvData? {
        val decodedFrame = this
        if (decodedFrame == null) {
            GLog.e(TAG, "getYuvData decodedFrame is null")
            return null
        }
        if (GProperty.LOG_OPEN_DEBUG_DECODE) {
            GLog.d(
                TAG, "getYuvData" +
                        ",decodedFrame.m_buffer_id = ${decodedFrame.bufferId}" +
                        ", decodedFrame.m_yuvdata.length = " +
                        "${if (decodedFrame.yuvData == null) 0 else decodedFrame.yuvData?.size}" +
                        ", decodedFrame.m_frame_width = ${decodedFrame.frameWidth}" +
                        ", decodedFrame.m_frame_height = ${decodedFrame.frameHeight}" +
                        ", rect = $decodeRect, options.inSampleSize = ${option?.inSampleSize}" +
                        ", isDirectBuffer = $isDirectBuffer"
            )
        }
        return YuvData(decodedFrame).apply { colorSpaceAdjuster = ColorModelManager::adjustColorSpaceIfNeed }
    }

    @JvmStatic
    fun getYuvFormat(fileDescriptor: FileDescriptor): Int {
        if (!FeatureUtils.isSupport10Bit()) {
            return 0
        }
        // A new converter is used for each call, and createDecoder must run before getFormat.
        val imageConverter = HeifConverterWrapper()
        imageConverter.createDecoder()
        // The start time only feeds the cost figure in the debug log.
        val timeBegin = System.currentTimeMillis()
        val isYuvFormat = imageConverter.getFormat(fileDescriptor)
        imageConverter.destroyDecoder()
        if (GProperty.LOG_OPEN_DEBUG_DECODE) {
            GLog.d(TAG, "isYuvFormat fileDescriptor result = $isYuvFormat, cost time = ${System.currentTimeMillis() - timeBegin}")
        }
        return isYuvFormat
    }

    @JvmStatic
    fun getOriginalYuvFormat(inputStream: InputStream): Int {
        // Unlike getYuvFormat, this skips the 10-bit gate and always queries the converter.
        val imageConverter = HeifConverterWrapper()
        imageConverter.createDecoder()
        val timeBegin = System.currentTimeMillis()
        val isYuvFormat = imageConverter.getFormat(inputStream)
        if (GProperty.LOG_OPEN_DEBUG_DECODE) {
            GLog.d(TAG, "isYuvFormat inputStream result = $isYuvFormat ,  cost time = ${System.currentTimeMillis() - timeBegin}")
        }
        imageConverter.destroyDecoder()
        return isYuvFormat
    }

    @JvmStatic
    fun getOriginalYuvFormat(file: String): Int {
        var yuvFormat = 0
        // use closes the stream. runCatching turns any open or probe failure into a logged
        // warning, which leaves yuvFormat at 0.
        kotlin.runCatching {
            FileInputStream(file).use { yuvFormat = getOriginalYuvFormat(it) }
        }.onFailure {
            GLog.w(TAG) {
                "[getOriginalYuvFormat] get getYuvFormat fail, ${it.message}"
            }
        }
        return yuvFormat
    }
}
