/*
 * Drives the preview of an Olive's video in the editor through an IOliveVideoEngine, and every
 * engine call is skipped when the engine is null. init must run first. It reads the duration and
 * frame count, then turns the interpolated-frame times from the MP4's live photo extension into
 * millisecond ranges. seekTo moves a seek out of those ranges and converts milliseconds to
 * microseconds for the engine. Play and showCover switch between the video and the cover through
 * the two notifier channels, and capture copies SurfaceView pixels into a bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LongValueLogBuilder
import com.oplus.aiunit.vision.MetadataLogMessage
import com.oplus.aiunit.vision.ThrowableLogAppender
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.tblplayer.mediainfo.Mp4Util
import java.io.File
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OlivePreviewController(
    val videoEngine: IOliveVideoEngine?,
    private val viewShowNotifier: NotifierChannel<Unit>?,
    private val coverSubmitter: NotifierChannel<Unit>? = null,
) {
    /**
     * Video length in milliseconds from metadata, 0 until init reads it; volatile so other threads
     * see the value init writes.
     */
    @Volatile
    var duration = 0L
        private set

    /**
     * Millisecond ranges around interpolated frames, with the last listed frame first; while null,
     * fixSeekTimeIfNeed returns the time unchanged.
     */
    private var invalidSeekRanges: MutableList<LongRange>? = null

    /**
     * Average milliseconds per frame, truncated; for example 3000 ms over 90 frames gives 33.
     */
    internal var frameDuration = 0

    /**
     * Returns false when there is no engine or path, when metadata reports zero duration or
     * frames, or when anything throws; otherwise true, even when the file has no interpolation
     * info.
     */
    fun init(): Boolean {
        val sourceVideoPath = videoEngine?.sourceVideoPath ?: return false
        var retriever: IMediaMetadataRetriever? = null
        try {
            retriever = IMediaMetadataRetriever
                .create(IMediaMetadataRetriever.MediaMetadataRetrieverVendor.TBL)
            // If no retriever is created, the metadata step is skipped and frameDuration stays 0,
            // so each range below is a single time.
            if (retriever != null) {
                retriever.setDataSource(sourceVideoPath)
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                val frameCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toLong() ?: 0L
                if (duration == 0L || frameCount == 0L) {
                    GLog.e(TAG, 5, "extractMetadata error $duration $frameCount, no need do more")
                    return false
                }
                frameDuration = (duration.toFloat() / frameCount).toInt()
                GLog.d(TAG, 3, MetadataLogMessage(this, frameCount))
            }
            // A missing extension is parsed as an empty string; a null parse result leaves the
            // ranges null and still returns true.
            val videoInterpolationInfo = File(sourceVideoPath).inputStream().use { Mp4Util.getLivePhotoExtension(it) } ?: ""
            val type: Type = object : TypeToken<InterpolationInfo>() {}.type
            val info: InterpolationInfo = JsonUtil.fromJson<InterpolationInfo>(videoInterpolationInfo, type) ?: return true
            invalidSeekRanges = arrayListOf()
            info.frameInterpolationInfo?.forEach {
                // Each time is divided by 1000 and widened by one frame on each side; 1500000 with
                // frameDuration 33 gives 1467..1533.
                it.div(1000).let { seconds ->
                    invalidSeekRanges?.add(seconds - frameDuration..seconds + frameDuration)
                }
            }
            // After reversing, fixSeekTimeIfNeed checks the last listed frame first.
            invalidSeekRanges?.reverse()
            GLog.d(
                TAG, 3, "initSourceMetaData: invalidSeekRangeList=${invalidSeekRanges}, frameDuration=${frameDuration}"
            )
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                ThrowableLogAppender.appendThrowableMessage(e, LogMessageBuilder.newLogBuilder("[initSourceMetaData] failed: "))
            )
            return false
        } finally {
            // Also runs on the early returns inside try.
            retriever?.release()
        }
        return true
    }

    fun changedOliveViewShow(showOliveView: Boolean) {
        // The channel receives the inverse of the argument.
        viewShowNotifier?.notify(!showOliveView)
    }

    fun clearCachedResources() {
        videoEngine?.clearCachedResources()
    }

    fun setVideoSeekingListener(listener: ((Long) -> Unit)?) {
        videoEngine?.setSeekingListener(listener)
    }

    fun seekTo(milliseconds: Long) {
        videoEngine?.seekTo(fixSeekTimeIfNeed(milliseconds) * 1000L)
    }

    fun playVideo(startTime: Long? = null, endTime: Long? = null) {
        // A null bound means the whole video: start 0 and end Long.MAX_VALUE; other bounds go from
        // milliseconds to microseconds.
        val rangeStartMicroTime = startTime?.times(1000L) ?: 0L
        val rangeEndMicroTime = endTime?.times(1000L) ?: Long.MAX_VALUE
        videoEngine?.apply {
            setPlayRange(rangeStartMicroTime, rangeEndMicroTime)
            // The play callback passes false, so the channel receives true.
            play { changedOliveViewShow(false) }
        }
    }

    fun pauseVideo() {
        videoEngine?.pause()
    }

    fun stopVideo() {
        videoEngine?.stop()
    }

    /**
     * Shows the cover at [coverTimeMs] in place of the video: playback pauses on that frame, the
     * cover and its gain map go to the pipeline, and once they are drawn the video view gives way
     * to them. A negative time or a missing or recycled bitmap changes nothing.
     */
    fun showCover(coverTimeMs: Long, coverBitmap: Bitmap?, coverGainMap: Bitmap?) {
        if (coverTimeMs < 0 || coverBitmap == null || coverBitmap.isRecycled) return
        GLog.d(TAG, 3) { "[showCover] coverTimeMs: $coverTimeMs, hasGainMap: ${coverGainMap != null}" }
        // Pausing before seeking leaves the video held on the cover frame instead of playing on
        // from it.
        pauseVideo()
        seekTo(coverTimeMs)
        val onPrepared: () -> Unit = { changedOliveViewShow(true) }
        // Without a submitter, onPrepared never runs, so the view does not switch.
        coverSubmitter?.notify(OliveCoverInfo(coverBitmap, coverGainMap), onPrepared)
    }

    /**
     * Suspends until PixelCopy answers and resumes with the filled bitmap, or with null for an
     * empty rectangle, an invalid surface or a failed copy.
     */
    suspend fun capture(view: SurfaceView, destRectF: RectF, bitmap: Bitmap?): Bitmap? = suspendCancellableCoroutine {
        // Float edges are truncated, so 10.9 becomes 10.
        val rectInt = Rect(
            destRectF.left.toInt(),
            destRectF.top.toInt(),
            destRectF.right.toInt(),
            destRectF.bottom.toInt()
        )
        when {
            rectInt.isEmpty -> {
                GLog.w(TAG, 3) { "[capture] rectInt is null, return" }
                it.resume(null)
            }

            (view.holder.surface?.isValid == false) -> {
                GLog.w(TAG, 3) { "[capture] surface is not valid, return" }
                it.resume(null)
            }

            else -> {
                // A given bitmap that is not recycled is reused; otherwise a new ARGB_8888 bitmap
                // the size of the rectangle is made.
                val dest: Bitmap = if (bitmap != null && !bitmap.isRecycled) {
                    bitmap
                } else {
                    Bitmap.createBitmap(rectInt.width(), rectInt.height(), Bitmap.Config.ARGB_8888)
                }
                // The result arrives on a main-looper handler, and any code other than SUCCESS
                // yields null.
                PixelCopy.request(view, rectInt, dest, { copyResult ->
                    val bitmapResult = if (copyResult == PixelCopy.SUCCESS) dest else null
                    it.resume(bitmapResult)
                }, Handler(Looper.getMainLooper()))
            }
        }
    }

    /**
     * Release only stops playback.
     */
    fun release() {
        stopVideo()
    }

    /**
     * Each range is tested against the time already shifted, so a shift can land in a later range
     * and be shifted again. With frames at 1500 and 1440 and frameDuration 33, the list is
     * 1467..1533 then 1407..1473, and a seek to 1500 becomes 1434 and then 1374. Results are
     * clamped at 0.
     */
    private fun fixSeekTimeIfNeed(seekTime: Long): Long {
        var fixSeekTime = seekTime
        invalidSeekRanges?.forEach {
            if (it.contains(fixSeekTime)) {
                fixSeekTime = it.first - frameDuration
                fixSeekTime = if (fixSeekTime < 0) 0 else fixSeekTime
                GLog.i(
                    TAG,
                    LongValueLogBuilder.newLogBuilder("fixSeekTimeIfNeed: before=", seekTime, "  after=")
                        .append(fixSeekTime).toString()
                )
            }
        }
        return fixSeekTime
    }

    /**
     * Gson model of the extension JSON; only frameInterpolationInfo is read.
     */
    data class InterpolationInfo(
        @SerializedName("desc") val desc: String? = null,
        @SerializedName("frameInterpolationInfo") val frameInterpolationInfo: List<Long>? = null,
        @SerializedName("version") val version: Int? = null
    )

    companion object {
        private const val TAG = "OlivePreviewController"
    }
}
