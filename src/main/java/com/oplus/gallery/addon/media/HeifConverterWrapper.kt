package com.oplus.gallery.addon.media

import android.graphics.Rect
import com.oplus.gallery.addon.utils.SLog
import com.oplus.media.OplusHeifConverter
import java.io.FileDescriptor
import java.io.InputStream

/**
 * OplusHeifConverter wrapper
 */
class HeifConverterWrapper : IHeifConverter {
    /**
     * lazy runs the constructor once. If it fails, the cached value is null and is never retried,
     * so every call below becomes a silent no-op.
     */
    private val converterLazy = lazy {
        try {
            // Call the OplusHeifConverter construction
            OplusHeifConverter()
        } catch (e: Throwable) {
            SLog.e(TAG, "init heifConverter, e:", e)
            // Return null if OplusHeifConverter construction fails
            null
        }
    }

    companion object {
        const val TAG = "HeifConverterWrapper"
        /**
         * Returned by getFormat whenever the converter is missing, returns null or throws, so
         * callers read "unknown" as not 10-bit.
         */
        const val DEFAULT_FORMAT_NOT_10BIT = 0
    }

    /**
     * May be null. Every caller here uses a safe call, so a missing converter never throws.
     */
    fun getConverter(): OplusHeifConverter? {
        return converterLazy.value
    }

    override fun createDecoder() {
        try {
            // Call OplusHeifConverter's createDecoder method
            getConverter()?.createDecoder()
        } catch (e: Throwable) {
            SLog.e(TAG, "createDecoder, e:", e)
        }
    }

    /**
     * Returns null when the converter is missing, when decode yields no frame, or when decoding
     * throws. Callers cannot tell these cases apart.
     */
    override fun decode(fd: FileDescriptor?, width: Int, force10bit: Boolean): HeifDecodeFrameWrapper? {
        return try {
            // Call OplusHeifConverter's decode method with the given parameters
            getConverter()?.decode(fd, width, force10bit)?.let {
                HeifDecodeFrameWrapper(it)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "decode,FileDescriptor e:", e)
            null
        }
    }

    override fun decodeRegion(
        fd: FileDescriptor?,
        rect: Rect?,
        sampleSizeInServer: Int,
        decode10bit: Boolean
    ): HeifDecodeFrameWrapper? {
        return try {
            // Call OplusHeifConverter's decodeRegion method with the given parameters
            getConverter()?.decodeRegion(fd, rect, sampleSizeInServer, decode10bit)?.let {
                HeifDecodeFrameWrapper(it)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "decodeRegion, e:", e)
            null
        }
    }

    /**
     * Failures are only logged, so a destroy that did not happen looks the same as one that did.
     */
    override fun destroyDecoder() {
        try {
            // Call OplusHeifConverter's destroyDecoder method
            getConverter()?.destroyDecoder()
        } catch (e: Throwable) {
            SLog.e(TAG, "destroyDecoder, e:", e)
        }
    }

    override fun getFormat(inputStream: InputStream?): Int {
        return try {
            // Call OplusHeifConverter's getFormat method with the given InputStream
            getConverter()?.getFormat(inputStream) ?: DEFAULT_FORMAT_NOT_10BIT
        } catch (e: Throwable) {
            SLog.e(TAG, "getFormat,InputStream e:", e)
            // Return DEFAULT_FORMAT_NOT_10BIT if getFormat fails
            DEFAULT_FORMAT_NOT_10BIT
        }
    }

    /**
     * Same fallback as the InputStream overload: a missing converter or an error gives
     * DEFAULT_FORMAT_NOT_10BIT.
     */
    override fun getFormat(fd: FileDescriptor?): Int {
        return try {
            // Call OplusHeifConverter's getFormat method with the given FileDescriptor
            getConverter()?.getFormat(fd) ?: DEFAULT_FORMAT_NOT_10BIT
        } catch (e: Throwable) {
            SLog.e(TAG, "getFormat,FileDescriptor e:", e)
            // Return DEFAULT_FORMAT_NOT_10BIT if getFormat fails
            DEFAULT_FORMAT_NOT_10BIT
        }
    }

    override fun decode(inputStream: InputStream?, width: Int, force10bit: Boolean): HeifDecodeFrameWrapper? {
        return try {
            // Call OplusHeifConverter's decode method with the given InputStream and parameters
            getConverter()?.decode(inputStream, width, force10bit)?.let {
                HeifDecodeFrameWrapper(it)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "decode,InputStream e:", e)
            // Return null if decode fails
            null
        }
    }
}
