/*
 * Encodes a stream of bitmaps into a GIF file by handing them from a producer to a consumer. The
 * producer calls feedBitmapIntoBuffer, which blocks while five bitmaps are already waiting.
 * Meanwhile the suspending loop in convertBitmapListToGif drains the queue, encodes and recycles
 * each frame, and reports progress, failure, timeout or completion to the listener. The loop stops
 * once totalSize frames are encoded, when encoding returns a nonzero result, after fourteen
 * seconds, or when cancelGifSynthesis sets the shared cancelled flag. Cancelling also finishes the
 * encoder, deletes the partial output file and empties the queue.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.tblcreator.transcoder.common.GifConverter

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

/**
 * GIF转换引擎类
 *
 * @param totalSize 输入总图片数量
 * @param frameDuration  帧持续时间
 * @param gifSynthesisListener 外部传入GifSynthesisListener
 */
class GifConvertEngine(
    private val totalSize: Int,
    private val outputFile: String,
    private val frameDuration: Float,
    private val enableDither: Boolean,
    private val gifSynthesisListener: GifSynthesisListener
) {
    companion object {
        private const val TAG = "GifConvertEngine"

        /**
         * Milliseconds to wait while no frame has arrived yet, and also the poll timeout for each
         * later attempt.
         */
        private const val DELAY_TIME = 50L

        /**
         * Capacity of the bitmap queue, so a sixth put blocks until the loop takes one out.
         */
        private const val QUEUE_LENGTH = 5

        /**
         * Time limit for one conversion run in seconds, compared in milliseconds as 14 * 1000 =
         * 14000.
         */
        private const val TIME_OUT_SECOND = 14
    }

    /**
     * GifConverter 进行Bitmap转gif
     *
     * @property gifConverter gifConverter
     */
    private val gifConverter = GifConverter(outputFile, frameDuration, enableDither, null)

    /**
     * 当前处理成功的图片数量，成功添加到Gif的图片总数
     *
     * @property successCount count
     */
    private var successCount = 0

    /**
     * 是否被取消进行gif合成
     *
     * @property cancelled Boolean
     */
    @Volatile
    private var cancelled = false

    /**
     * GifSynthesisListener
     *
     * @property listenerRef 用户传入的GifSynthesisListener
     */
    private val listenerRef = WeakReference(gifSynthesisListener)

    /**
     * 用于缓存待转换的bitmap
     *
     * @property bitmapQueue LinkedBlockingQueue<Bitmap>
     */
    private val bitmapQueue = LinkedBlockingQueue<Bitmap>(QUEUE_LENGTH)

    /**
     * 取消gif合成
     */
    internal fun cancelGifSynthesis() {
        GLog.d(TAG) { "[cancelGifSynthesis]" }
        // Only the first cancel does any work. Setting the flag before cleanup lets the convert
        // loop stop at its next check.
        if (!cancelled) {
            cancelled = true
            gifConverter.finishBitmapEncode()
            try {
                File(outputFile).run {
                    if (exists()) {
                        delete()
                    }
                }
            } catch (e: IOException) {
                GLog.e(TAG, "deleteFile ${e.message}")
            }
            // Emptying the queue frees room, so a producer blocked in put can continue.
            bitmapQueue.clear()
        }
    }

    /**
     * 将产出的bitmap转换为gif
     */
    internal suspend fun convertBitmapListToGif() {
        GLog.d(TAG) {
            "[convertBitmapListToGif] enableDither = $enableDither"
        }
        // The start time serves both the timeout check and the cost reported on completion.
        val startTime = System.currentTimeMillis()

        while (!cancelled) {
            // 超时处理
            if (System.currentTimeMillis() - startTime > TIME_OUT_SECOND * 1000) {
                // The listener is held weakly, so every callback is skipped if it has already been
                // collected.
                listenerRef.get()?.onGifSynthesisTimeOut()
                return
            }

            // 队列为空且尚未处理任何帧时，等待后重试
            if (bitmapQueue.size == 0 && successCount == 0) {
                delay(DELAY_TIME)
                continue
            }

            // Once one frame has been handled, the empty-queue wait above no longer applies, so
            // poll waits briefly for another bitmap and the loop checks timeout and cancel again.
            val bitmap = bitmapQueue.poll(DELAY_TIME, TimeUnit.MILLISECONDS) ?: continue
            val result = gifConverter.encodeOneBitmap(bitmap)
            // The count rises before the result is checked, so it counts frames handed to the
            // encoder. For example, with totalSize 4 the third frame reports progress 3 / 4 =
            // 0.75.
            successCount++
            bitmap.recycle()

            // encodeOneBitmap直接返回0才是成功，不然都是失败
            if (result != 0) {
                GLog.d(TAG) { "[convertBitmapListToGif] encodeOneBitmap error" }
                // Failure is reported with the output's file name, taken as the last segment after
                // splitting the path on the separator.
                listenerRef.get()?.onGifSynthesisFailed(
                    2,
                    outputFile.split(File.separator).last()
                )
                return
            }

            // 每次转换回调转换进度
            listenerRef.get()?.onGifSynthesisProgress(
                successCount.toDouble() / totalSize.toDouble()
            )

            // 成功转换完成
            if (successCount == totalSize) {
                // Elapsed time is given as fractional seconds, so 2500 ms becomes 2.5.
                val costTimeSecond = (System.currentTimeMillis() - startTime) / 1000f
                // Encoding is finished before the listener is told of completion.
                gifConverter.finishBitmapEncode()
                // The listener is a Java interface: positional arguments, frame duration before cost.
                listenerRef.get()?.onGifSynthesisCompleted(
                    outputFile,
                    outputFile.split(File.separator).last(),
                    frameDuration,
                    costTimeSecond
                )
                GLog.d(TAG) {
                    "[convertBitmapListToGif] successConvertCount == totalSize finishBitmapEncode " +
                        " costTimeSecond = $costTimeSecond"
                }
                return
            }
        }
    }

    /**
     * 将bitmap放入中转队列
     *
     * @param inBitmap bitmap
     */
    internal fun feedBitmapIntoBuffer(inBitmap: Bitmap) {
        // Blocks the caller while five bitmaps are queued, which keeps the producer at the
        // encoder's pace. The engine recycles each bitmap once it has been encoded.
        bitmapQueue.put(inBitmap)
    }
}
