/*
 * Produces seekbar preview bitmaps for one local video. loadSlice turns a fraction of the duration
 * into a frame time and sizes it by the longer edge of the requested size. It then runs a
 * FrameImageRequest through the image cache request; when the original frame is needed,
 * onDecodeOriginal decodes it with a lazily built thumbnail decoder. loadSlice and release are
 * both synchronized on the instance, so a release waits for a running load to finish. After
 * release, the released flag makes later loads return null and stops the lazy decoder from setting
 * its data source.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cache.imagerequest.ImageCacheRequest
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.util.ThumbnailDecoderHelper
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetriever
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoder
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.JobContextStub
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import kotlin.math.max
import kotlin.math.roundToLong
import kotlin.system.measureTimeMillis

/**
 * Video slice retriever for the seekbar, retrieves bitmaps from the source video
 */
internal class VideoSliceRetriever(
    private val context: Context,
    private val workSession: WorkerSession,
    private val mediaItem: LocalMediaItem
) : ISliceRetriever {
    /**
     * Also read inside the lazy decoder initializer, which decides whether to set the data source.
     */
    @Volatile
    private var released = false

    /**
     * Built once on first use and used only in log messages.
     */
    private val pathId by lazy { mediaItem.path.toString() }

    /**
     * Read once at construction and passed into the decoder config.
     */
    private val isDolbyDecoderSupported =
        ConfigAbilityWrapper.getBoolean("feature_is_support_dolby_video_hardware_decoder")

    /**
     * Created on first decode or on release, whichever comes first; a decoder created after
     * release is never given a data source.
     */
    private val thumbnailDecoder: VideoThumbnailDecoder by lazy {
        VideoThumbnailDecoderUtils.getVideoThumbnailDecoder(
            ThumbnailDecoderHelper.getDecoderConfig(mediaItem, isDolbyDecoderSupported)
        ).apply {
            if (!released) {
                GLog.d(TAG) { "[thumbnailDecoder] setDataSource, id=$pathId" }
                setDataSource(context, mediaItem.contentUri)
            }
        }
    }

    /**
     * timeUs is in microseconds. An invalid decoder yields null without changing its size;
     * otherwise the size is set before decoding so the frame is scaled to targetSize.
     */
    private fun decodeFrameBitmapAtTime(timeUs: Long, targetSize: Int): Bitmap? {
        return if (thumbnailDecoder.isValid()) {
            thumbnailDecoder.setThumbnailSize(targetSize)
            thumbnailDecoder.decodeFrameBitmapAtTime(timeUs)
        } else {
            null
        }
    }

    @Synchronized
    override fun loadSlice(fraction: Float, referSize: Size): Bitmap? {
        if (released) {
            GLog.w(TAG) { "[loadSlice] isReleased, id=$pathId, fraction=$fraction, referSize=$referSize" }
            return null
        }
        // The result is treated as milliseconds: a duration of 10000 and a fraction of 0.25 give
        // 2500.
        val videoFrameMills = (mediaItem.duration * fraction).roundToLong()
        // A negative fraction or duration gives a negative time and is rejected; fractions above 1
        // are not checked.
        if (videoFrameMills < 0) {
            GLog.w(TAG) { "[loadSlice] invalid videoFrameMills, id=$pathId, fraction=$fraction, referSize=$referSize" }
            return null
        }
        GLog.i(TAG) { "[loadSlice] start: id=$pathId, fraction=$fraction, referSize=$referSize" }

        var imageData: ImageData? = null
        // The elapsed time is measured only for the end log.
        val timeSpent = measureTimeMillis {
            // choose the longer edge as the target size
            val targetSize = max(referSize.width, referSize.height)
            // The options carry a micro-thumbnail key derived from targetSize, e.g. referSize
            // 120x90 gives targetSize 120.
            val resourceOptions = ResourceGetOptions(
                ThumbnailSizeUtils.getVideoMicroThumbnailKey(targetSize)
            )
            imageData = FrameImageRequest(targetSize, videoFrameMills, resourceOptions)
                .loadImage()
        }
        GLog.i(TAG) { "[loadSlice] end:   id=$pathId, fraction=$fraction, referSize=$referSize, timeSpent=$timeSpent" }
        // Null when the request produced no image, including a failed frame decode.
        return imageData?.bitmap
    }

    @Synchronized
    override fun release() {
        released = true
        // If no decode ever ran, this access creates the decoder; because released is already
        // true, it gets no data source before being closed.
        thumbnailDecoder.close()
    }

    /**
     * Hands the frame time to the base request in microseconds, e.g. 2500 ms becomes 2500000.
     */
    private inner class FrameImageRequest(
        private val targetSize: Int,
        private val frameTimeMillis: Long,
        options: ResourceGetOptions,
    ) : ImageCacheRequest(
        context, workSession,
        options,
        mediaItem,
        frameTimeMillis * 1000
    ) {
        /**
         * Runs the request with JobContextStub rather than a job context from a scheduler.
         */
        fun loadImage(): ImageData? = call(JobContextStub)

        /**
         * Ignores type. A decoded bitmap is wrapped in ImageData; a failed decode is logged and
         * yields null.
         */
        override fun onDecodeOriginal(jc: JobContext, type: Int): ImageData? =
            (decodeFrameBitmapAtTime(frameTimeMillis * 1000, targetSize)
                ?.also {
                    GLog.d(TAG) { "[onDecodeOriginal] decode frame success in $frameTimeMillis on ${localItem.path}" }
                }
                ?: run {
                    GLog.w(TAG) { "[onDecodeOriginal] decode frame failed  in $frameTimeMillis on ${localItem.path}" }
                    null
                })?.let { ImageData(it) }
    }

    companion object {
        private const val TAG = "VideoSliceRetriever"
    }
}
