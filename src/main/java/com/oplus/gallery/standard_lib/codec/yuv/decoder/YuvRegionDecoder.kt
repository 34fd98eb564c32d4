/*
 * Decodes rectangular regions of a HEIF image through HeifConverterWrapper, reading the source
 * either from a file descriptor or by reopening a path on each call. Construction creates the
 * native decoder and reads the image bounds with BitmapFactory. Each decodeRegion first decodes
 * and keeps the full frame once, then moves state to decoding, decodes the region, and converts it
 * with getYuvData using the rect and options. destroyDecoder recycles the full frame and marks the
 * object destroyed, but holds back releasing the converter and the opened stream while state is
 * decoding; decodeRegion finishes that release afterwards.
 */
package com.oplus.gallery.standard_lib.codec.yuv.decoder

import android.graphics.BitmapFactory
import android.graphics.Rect

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.addon.media.HeifConverterWrapper
import com.oplus.gallery.addon.media.HeifDecodeFrameWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils.getYuvData
import com.oplus.gallery.standard_lib.util.io.IOUtils

import java.io.FileDescriptor
import java.io.FileInputStream

class YuvRegionDecoder(
    var isUseFd: Boolean,
    var fd: FileDescriptor? = null,
    var filePath: String? = null,
    var data: ByteArray? = null,
    var offset: Int = 0,
    var length: Int = 0,
) : IRegionDecoder {

    /**
     * Starts at 0, which matches none of the named states; the other values are the companion
     * constants.
     */
    private var state = 0
    private var fullImage: YuvData? = null
    private var tombstone: BreakpadTombstone? = null
    /**
     * Declared above the first init block so its false initializer runs before createDecoder sets
     * it; placed after, it would reset the flag to false.
     */
    private var decoderCreated = false
    /**
     * Stream kept open in fd mode when the descriptor was made from filePath; closed and cleared
     * only by destroyDecoder.
     */
    private var fdInput: FileInputStream? = null

    private val converter: HeifConverterWrapper

    init {
        converter = HeifConverterWrapper()
        createDecoder()
    }

    override var width = 0
        private set
    override var height = 0
        private set

    /**
     * Reads only the image size, without decoding pixels. With no matching source nothing is
     * decoded and outWidth and outHeight keep the Options defaults.
     */
    init {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        if (isUseFd) {
            if (fd != null) {
                BitmapFactory.decodeFileDescriptor(fd, null, options)
            }
        } else {
            if (filePath != null) {
                BitmapFactory.decodeFile(filePath, options)
            }
        }

        width = options.outWidth
        height = options.outHeight
    }

    fun decodeFrame(rect: Rect?, options: BitmapFactory.Options?, isDirectBuffer: Boolean): HeifDecodeFrameWrapper? {
        var frameWrapper: HeifDecodeFrameWrapper? = null
        if (isUseFd) {
            // In fd mode with only a path, an fd is taken from a stream on that path and stored in
            // fd for later calls. The stream stays open until destroyDecoder.
            if (fd == null && !filePath.isNullOrEmpty()) {
                var input: FileInputStream? = null
                try {
                    input = FileInputStream(filePath)
                    fd = input.fd
                    fdInput = input
                    // Nulling the local hands ownership to fdInput, so the finally below does not
                    // close the stream whose descriptor is now stored.
                    input = null
                } catch (e: Exception) {
                    GLog.e(
                        TAG,
                        "decodeRegion",
                        e
                    )
                } finally {
                    IOUtils.closeQuietly(input)
                }
            }
            try {
                val start = System.currentTimeMillis()
                val inSampleSize = YuvUtils.getInSampleSize(options)
                // If opening the path failed, fd is still null here and is passed on as is.
                frameWrapper = converter.decodeRegion(fd, rect, inSampleSize, isDirectBuffer)
                if (GProperty.LOG_OPEN_DEBUG_DECODE) {
                    val end = System.currentTimeMillis() - start
                    GLog.d(
                        TAG,
                        "decodeRegion  " +
                                "getHeifDecodedFrameUserFd thread id  = " + Thread.currentThread().id +
                                " , rect = " + rect?.toString() +
                                ", options.inSampleSize = " + options?.inSampleSize +
                                ",cost time = " + end
                    )
                }
            } catch (e: Exception) {
                GLog.e(TAG, "getHeifDecodedFrameUserFd ", e)
            }
        } else {
            // Path mode opens a fresh stream per call and closes it once the region is decoded.
            if (!filePath.isNullOrEmpty()) {
                val start = System.currentTimeMillis()
                var input: FileInputStream? = null
                try {
                    input = FileInputStream(filePath)
                    val inSampleSize = YuvUtils.getInSampleSize(options)
                    frameWrapper = converter.decodeRegion(input.fd, rect, inSampleSize, isDirectBuffer)
                    if (GProperty.LOG_OPEN_DEBUG_DECODE) {
                        val end = System.currentTimeMillis() - start
                        GLog.d(
                            TAG,
                            "decodeRegion  " +
                                    "getHeifDecodedFrameUserInput thread id  = " + Thread.currentThread().id +
                                    " , rect = " + rect?.toString() +
                                    ", options.inSampleSize = " + options?.inSampleSize +
                                    ",cost time = " + end
                        )
                    }
                } catch (e: Exception) {
                    GLog.e(TAG, "decodeRegion", e)
                } finally {
                    IOUtils.closeQuietly(input)
                }
            }
        }
        // Null when no source is usable or decoding threw; errors are only logged.
        return frameWrapper
    }

    override fun createDecoder() {
        if (!decoderCreated) {
            converter.createDecoder()
            decoderCreated = true
        }
    }

    /**
     * The full frame is always recycled and the state always ends as destroyed, even when the
     * converter and stream are left for decodeRegion to release.
     */
    override fun destroyDecoder() {
        synchronized(this) {
            if (fullImage != null && !fullImage!!.isRecycled()) {
                fullImage!!.recycle()
            }
            if (decoderCreated && state != STATE_DECODING) {
                converter.destroyDecoder()
                decoderCreated = false
            }
            if (fdInput != null && state != STATE_DECODING) {
                IOUtils.closeQuietly(fdInput)
                fdInput = null
                fd = null
            }
            state = STATE_DESTROYED
        }
    }

    fun finalize() {
        destroyDecoder()
    }

    /**
     * Region decodes through this overload use direct buffers.
     */
    override fun decodeRegion(rect: Rect, options: BitmapFactory.Options?): YuvData? {
        return decodeRegion(rect, options, true)
    }

    override fun decodeRegion(rect: Rect?, options: BitmapFactory.Options?, isDirectBuffer: Boolean): YuvData? {
        synchronized(this) {
            synchronized(this) {
                // The full frame is decoded at full size only once; fullImage is never reset, so
                // after destroyDecoder recycles it, it is not decoded again.
                if (fullImage == null) {
                    fullImage = decodeFrame(null, null, true).getYuvData()
                }
            }
            synchronized(this) {
                // Returns null once destroyed or with no decoder, after the full-frame step above.
                if (state == STATE_DESTROYED || !decoderCreated) {
                    return null
                }
                state = STATE_DECODING
            }
            val frame = decodeFrame(rect, options, isDirectBuffer)
            val yuvData = frame.getYuvData(rect, options, isDirectBuffer)
            synchronized(this) {
                // Completes a release that destroyDecoder skipped because state was decoding;
                // otherwise marks this decode finished.
                if (state == STATE_DESTROYED) {
                    destroyDecoder()
                } else {
                    state = STATE_DECODED
                }
            }
            return yuvData
        }
    }

    override fun getTombstone(): BreakpadTombstone? {
        return tombstone
    }

    override fun setTombstone(tombstone: BreakpadTombstone) {
        this.tombstone = tombstone
    }

    override fun isSupportMultiRegionDecode(): Boolean {
        return false
    }

    override val decoderName: String
        get() = TAG

    /**
     * True once destroyed or whenever the decoder is not created.
     */
    override fun isRecycled(): Boolean {
        synchronized(this) {
            if (state == STATE_DESTROYED) {
                return true
            }
        }
        return !decoderCreated
    }

    override fun isValid(): Boolean {
        // converter is a non-null val set in init, so this always returns true.
        return converter != null
    }

    /**
     * Returns true for any argument.
     */
    override fun isYuvImage(i: Int): Boolean {
        return true
    }

    companion object {
        private const val STATE_DECODING = 1
        private const val STATE_DESTROYED = 2
        private const val STATE_DECODED = 3
        private const val TAG = "YuvRegionDecoder"
    }
}
