/*
 * Throttles how many Meicam video frame retrievers exist at once, and decodes video frames into
 * bitmaps scaled to a requested thumbnail height. A static blocking queue holds one slot per live
 * decoder. The setDataSource overloads reach createRetriever, which waits for a slot and builds a
 * retriever. Each decode then derives an even target height from the stream's rotated dimensions.
 * close must run off the main thread to give the slot back and release the retriever, keeping
 * MeicamContextAliveCounter's request and close calls balanced.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.meicam.sdk.NvsVideoFrameRetriever
import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileDescriptor
import java.util.concurrent.LinkedBlockingQueue

import kotlin.math.min

class MeicamVideoThumbnailDecoder(private val decoderType: DecoderType = DecoderType.SOFT) : VideoThumbnailDecoder() {
    companion object {
        private const val TAG = "MeicamVideoThumbnailDecoder"

        /**
         * Static, so it is shared by every instance; it is 2 on high-level CPUs and 1 otherwise,
         * and setLimit can lower it to 1.
         */
        private var decoderLimit =
            if (PerformanceLevelUtils.cpuLevel == PerformanceLevelUtils.PerformanceLevel.HIGH) 2 else 1
        /**
         * Stays null until setLimit runs, and while it is null createRetriever never waits.
         */
        private var decoderQueue: LinkedBlockingQueue<MeicamVideoThumbnailDecoder>? = null

        /**
         * The queue is created only on the first call, so the limit in force at that moment is
         * final; later calls change decoderLimit but not the queue's capacity.
         */
        fun setLimit(hardwareDecoder: Boolean) {
            if (hardwareDecoder) {
                decoderLimit = 1
            }

            if (decoderQueue == null) {
                decoderQueue = LinkedBlockingQueue(decoderLimit)
            }
        }
    }

    private var retriever: NvsVideoFrameRetriever? = null
    private var thumbnailHeight = -1
    private var path: String? = null

    private fun createRetriever(dataSource: String) {
        if (GProperty.DEBUG_DOLBY_DECODER_LIMIT) {
            GLog.d(
                TAG,
                "[createNvsRetriever], prepare curBlockSize: " + decoderQueue?.size + ", thread:" + Thread.currentThread().id
            )
        }

        if (dataSource.isEmpty()) {
            GLog.w(TAG, "createNvsRetriever path is null or empty,and return")
            return
        }
        // Blocks until a decoder slot is free when the limit is reached
        if (!ThreadUtils.isMainThread()) {
            // The contains check stops one instance from taking a second slot when setDataSource
            // is called again before close.
            if (decoderQueue?.contains(this) != true) {
                decoderQueue?.put(this)
            }
        }

        if (GProperty.DEBUG_DOLBY_DECODER_LIMIT) {
            GLog.d(
                TAG,
                "[createNvsRetriever], curBlockSize: " + decoderQueue?.size + ", thread:" + Thread.currentThread().id + " start"
            )
        }

        // Any earlier retriever is released and its context count dropped before a new context is
        // requested, so each requestContext stays paired with one tryCloseContext.
        retriever?.let {
            retriever = null
            it.release()
            MeicamContextAliveCounter.tryCloseContext(TAG)
        }
        val context = MeicamContextAliveCounter.requestContext(
            ContextGetter.context,
            tag = TAG
        )

        if (context != null) {
            runNativeGuarding(
                "createNvsRetriever",
                BreakpadUtil.generateKey(dataSource, 0L)
            ) {
                retriever =
                    context.createVideoFrameRetriever(dataSource, when (decoderType) {
                        DecoderType.SOFT -> {
                            4
                        }
                        DecoderType.HARD -> {
                            5
                        }
                    })
            }.onNativeFailure {
                GLog.w(
                    TAG,
                    "createNvsRetriever: requestContext failed, crash file = ${PathMask.mask(dataSource)}"
                )
            }
            // A failed or crashed creation leaves retriever null, so the context requested above
            // is closed here to keep the counter balanced.
            if (retriever == null) {
                MeicamContextAliveCounter.tryCloseContext(TAG)
            }
        }
    }

    @VisibleForTesting
    fun calculateThumbnailHeight(width: Int): Int {
        if (width <= 0) {
            GLog.e(
                TAG,
                "[calculateThumbnailHeight]," +
                    " can't calculate thumbnail height because input size is less than 0"
            )
            return -1
        }
        val videoStreamInfo = retriever?.nvVideoStreamInfo
        if (videoStreamInfo == null) {
            GLog.e(
                TAG,
                "[calculateThumbnailHeight]," +
                    " can't calculate thumbnail height because nvVideoStreamInfo is null"
            )
            return -1
        }
        val imageWidth = videoStreamInfo.imageWidth
        val imageHeight = videoStreamInfo.imageHeight
        if (imageWidth <= 0 || imageHeight <= 0) {
            GLog.e(
                TAG,
                "[calculateThumbnailHeight]," +
                    " can't calculate thumbnail height because image width or height less than 0"
            )
            return -1
        }
        // The smaller of the two scale factors decides the result. For example, a 1920x1080 stream
        // with width 540 gives min(3.56, 2.0) = 2.0.
        val ratio = min(imageWidth / width.toFloat(), imageHeight / width.toFloat())
        // Rotations 1 and 3 swap the axes, so the displayed height is the stored width. In the
        // example, rotation 0 gives 1080 / 2.0 = 540, and rotation 1 gives 1920 / 2.0 = 960.
        val transformedHeight = if (videoStreamInfo.displayRotation == 1 || videoStreamInfo.displayRotation == 3) {
            videoStreamInfo.imageWidth
        } else {
            videoStreamInfo.imageHeight
        }

        val newHeight: Int = Math.round(transformedHeight / ratio)
        if (newHeight < 2) {
            GLog.w(TAG, "[calculateThumbnailHeight], thumbnail height=$newHeight, will be cropped to 0")
        }
        // The mask clears the sign bit and the lowest bit, so the height is even, for example 541
        // becomes 540, and a height of 1 becomes 0.
        return newHeight and 0x7ffffffe
    }

    override fun close() {
        if (ThreadUtils.isMainThread()) {
            GLog.w(TAG, "[close], can't close nvsRetriever on main thread")
            return
        }
        // On a worker thread this removes one entry, freeing a slot for a thread blocked in put;
        // it runs even if no retriever was ever created.
        decoderQueue?.poll()

        if (GProperty.DEBUG_DOLBY_DECODER_LIMIT) {
            GLog.d(
                TAG,
                "[close], block poll, curBlockSize: " + decoderQueue?.size + ", thread:" + Thread.currentThread().id + " end"
            )
        }

        val currentNvsRetriever = retriever
        if (currentNvsRetriever != null) {
            retriever = null
            currentNvsRetriever.release()
            MeicamContextAliveCounter.tryCloseContext(TAG)
        }
    }

    override fun decodeFrameBitmapAtTime(
        timeUs: Long,
        thumbnailSize: Int,
    ): Bitmap? {
        val nvsRetriever = retriever
        // A positive thumbnailSize is recomputed. Any other value that is not -1, or a stored
        // height, falls back to thumbnailHeight, which may still be -1. Only when both are -1 is
        // the stream's own displayed height used, made even.
        val inputHeight = if (thumbnailSize != -1 || this.thumbnailHeight != -1) {
            if (thumbnailSize > 0) {
                calculateThumbnailHeight(thumbnailSize)
            } else {
                this.thumbnailHeight
            }
        } else if (nvsRetriever == null) {
            -1
        } else {
            val videoStreamInfo = nvsRetriever.nvVideoStreamInfo
            if (videoStreamInfo == null) {
                -1
            } else {
                val height = if (videoStreamInfo.displayRotation == 1 || videoStreamInfo.displayRotation == 3) {
                    videoStreamInfo.imageWidth
                } else {
                    videoStreamInfo.imageHeight
                }
                height and 0x7ffffffe
            }
        }
        var inputResult: Bitmap? = null

        if (path.isNullOrEmpty()) {
            GLog.w(TAG, "[decodeFrameBitmapAtTime] error, because path is null or empty")
            return null
        }
        // Covers -1 from a failed calculation and 0 from masking a height below 2.
        if (inputHeight <= 0) {
            GLog.e(TAG, "[decodeFrameBitmapAtTime] error, because inputHeight is less than 0, inputHeight:$inputHeight")
            return null
        }

        inputResult = runNativeGuarding(
            "decodeFrameBitmapAtTime",
            BreakpadUtil.generateKey(path, 0L)
        ) {
            // A null retriever yields a null bitmap rather than an exception.
            retriever?.getFrameAtTimeWithCustomVideoFrameHeight(timeUs, inputHeight)
        }.onNativeFailure {
            GLog.w(
                TAG,
                "decodeFrameBitmapAtTime: decodeFrameBitmapAtTime failed, crash file = ${PathMask.mask(path)}"
            )
        }.getOrNull()

        return inputResult
    }

    /**
     * optionFlag is ignored; decoding is the same as the two-argument overload.
     */
    override fun decodeFrameBitmapAtTime(timeUs: Long, thumbnailSize: Int, optionFlag: OptionFlag): Bitmap? {
        return decodeFrameBitmapAtTime(timeUs, thumbnailSize)
    }

    /**
     * Reports false before any data source is set, after close, or when creation failed.
     */
    override fun isValid(): Boolean {
        return retriever != null
    }

    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
    }

    override fun setDataSource(path: String) {
        this.path = path
        createRetriever(path)
    }

    override fun setDataSource(context: Context, uri: Uri) {
        // The URI string serves both as the retriever's data source and as the path checked and
        // masked when decoding.
        path = uri.toString()
        createRetriever(uri.toString())
    }

    override fun setDataSource(fd: FileDescriptor) {
        GLog.e(
            TAG,
            "setDataSource(fd: FileDescriptor) error, meicam engine done not support FileDescriptor, replace with uri"
        )
    }

    override fun setThumbnailSize(width: Int) {
        // Needs a retriever already created by setDataSource; otherwise the stored height becomes
        // -1.
        this.thumbnailHeight = calculateThumbnailHeight(width)
    }
}
