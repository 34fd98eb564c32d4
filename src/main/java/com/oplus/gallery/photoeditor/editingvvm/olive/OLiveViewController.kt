/*
 * Shows an OLive photo's cover image and its embedded micro video in one OliveView, using an image
 * view and a surface video view that both sit behind a single provider and player. setDataSource,
 * which needs mediaUri and filePath set first, locates the video inside the file and prepares the
 * player asynchronously. It then reads the video's duration, frame count and interpolation JSON to
 * build time ranges that seekTo steers around. Playback runs in a cancellable IO coroutine, and
 * surface callbacks restore the cover after the surface is recreated. release stops the player and
 * recycles the cover bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.View

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.olivesdk.view.DefaultOliveViewProvider
import com.oplus.gallery.olivesdk.view.Event
import com.oplus.gallery.olivesdk.view.OliveProvider
import com.oplus.gallery.olivesdk.view.OliveView
import com.oplus.gallery.olivesdk.view.SurfaceOliveVideoView
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveImageView
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.tblplayer.mediainfo.Mp4Util

import java.io.ByteArrayInputStream
import java.io.FileInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 控制 [OliveView] 中封面图与微动视频的显示、播放和 seek。
 */
class OLiveViewController(private val context: Context, internal val oliveView: OliveView) {

    /**
     * Passed to the player and to the open-file request in setDataSource, so it must be assigned
     * before that call.
     */
    var mediaUri: Uri = Uri.EMPTY

    /**
     * Also opened directly with FileInputStream to read the interpolation extension, so it must
     * name a readable file path.
     */
    var filePath: String = ""

    // 当前是否处于 surfaceDestroyed 之后，尚未 surfaceCreated 的状态
    private var lastSurfaceDestroyed: Boolean = false
    /**
     * The same instance is installed on the provider's video view in init, so seek and play calls
     * here drive what that view renders.
     */
    private val player = OLiveVideoViewPlayer(context)
    private val oliveProvider: OliveProvider
    private var livePhoto: OLivePhoto? = null
    private var playJob: Job? = null

    /**
     * Re-applied when the surface is recreated and recycled in release, so callers must not
     * recycle it themselves while it is assigned.
     */
    var currentCoverBitmap: Bitmap? = null

    // 无效的seek时间区间
    private var invalidSeekRanges: MutableList<LongRange>? = null

    // 微动视频每帧耗时（ms）
    private var frameDuration = 0

    /**
     * Building the surface view, image view and provider here means oliveView is usable as soon as
     * the constructor returns.
     */
    init {
        val spashView = SurfaceOliveVideoView(context).apply {
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    GLog.d(TAG) {
                        "surfaceCreated lastSurfaceDestroyed=$lastSurfaceDestroyed"
                    }
                    // surface 重建后直接恢复封面显示
                    if (lastSurfaceDestroyed && isPrepared()) {
                        currentCoverBitmap?.let {
                            setCoverImage(it)
                            changedOliveViewShow(true)
                        }
                    }
                    lastSurfaceDestroyed = false
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    // no-op
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    GLog.d(TAG) { "surfaceDestroyed" }
                    lastSurfaceDestroyed = true
                }
            })
        }
        val imageView = OLiveImageView(context)
        // The player is attached to the provider's video here, before the provider is handed to
        // oliveView.
        oliveProvider = DefaultOliveViewProvider(context, imageView, spashView).apply {
            oliveVideo.player = player
        }
        oliveView.changeOliveProvider(oliveProvider)
        // Starts on the cover; video is shown only once playVideo switches views.
        changedOliveViewShow(true)
    }

    fun enablePreviewSeekType() {
        player.enablePreviewSeekType()
    }

    fun disablePreviewSeekType() {
        player.disablePreviewSeekType()
    }

    /**
     * Each branch migrates state only when the opposite view is currently visible, so repeating a
     * call with the same value sends no new event.
     */
    fun changedOliveViewShow(showImage: Boolean) {
        if (showImage) {
            if (oliveView.video?.view?.visibility == View.VISIBLE) {
                GLog.i(TAG, "change show view with Image")
                oliveView.migrateState(Event.VIDEO_DISAPPEAR_DIRECT)
            }
        } else {
            if (oliveView.image?.view?.visibility == View.VISIBLE) {
                GLog.i(TAG, "change show view with Video")
                oliveView.migrateState(Event.COVER_DISAPPEAR_DIRECT)
            }
        }
    }

    /**
     * Example: frameDuration 33 and an interpolated frame at 1000000 us give the range 967..1033,
     * so a seek to 1000 becomes 967 - 33 = 934. Ranges are visited in the reverse of the JSON
     * order, so a time pushed out of one range can still be moved again by a range checked later.
     * Any result at or below zero becomes 0.
     */
    fun seekTo(mSec: Long) {
        var newSeekTime = mSec
        invalidSeekRanges?.forEach {
            if (it.contains(newSeekTime)) {
                newSeekTime = it.first - frameDuration
                if (newSeekTime <= 0L) {
                    newSeekTime = 0
                }
                GLog.i(TAG, "fixSeekTimeIfNeed: before=$mSec  after=$newSeekTime")
            }
        }
        player.seekTo(newSeekTime)
    }

    /**
     * PixelCopy fills the bitmap asynchronously, so the returned bitmap may still be empty; the
     * callback gets the copy result on the main looper. Failures and invalid surfaces pass -1 and
     * null, while a non-surface video returns null without calling back.
     */
    fun capture(function: ((Int, Bitmap?) -> Unit)? = null): Bitmap? = when (val currVideo = oliveView.video) {
        is SurfaceOliveVideoView -> {
            if (currVideo.player != null && currVideo.holder.surface.isValid) {
                runCatching {
                    // Sized from the player's video dimensions rather than the view's size.
                    val bitmap = Bitmap.createBitmap(
                        currVideo.player!!.videoWidth,
                        currVideo.player!!.videoHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    (context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IColorManagementAbility::class.java)?.use {
                            BitmapUtils.trySetBitmapColorSpace(bitmap, it.colorSpace, "Olive capture ini colorSpace")
                            bitmap.adjustColorSpace()
                        }
                    PixelCopy.request(
                        currVideo,
                        bitmap,
                        { copyResult -> function?.invoke(copyResult, bitmap) },
                        Handler(Looper.getMainLooper())
                    )
                    bitmap
                }.onFailure {
                    function?.invoke(-1, null)
                    GLog.e(TAG, 3) {
                        "[capture] error = ${it.printStackTrace()}"
                    }
                }.getOrNull()
            } else {
                GLog.w(TAG) {
                    "surface not valid because destroyView"
                }
                function?.invoke(-1, null)
                null
            }
        }
        else -> null
    }

    fun requestLayout() {
        // Posted so the layout request runs on the view's message queue.
        oliveView.post { oliveProvider.oliveVideo.view.requestLayout() }
    }

    fun getPlayingInfo(): AVController.PlayingInfo = player.getPlayingInfo()

    fun getVideoPlayerSize() = Size(player.videoWidth, player.videoHeight)

    fun isPrepared(): Boolean = player.isPrepared

    fun pauseVideo() {
        playJob?.cancel()
        player.pause()
    }

    /**
     * @param startTime 可以自定义微动的播放区间
     * @param endTime 可以自定义微动的播放区间
     */
    fun playVideo(startTime: Long? = null, endTime: Long? = null) {
        // A call before preparation finishes, or during playback, is ignored.
        if (!isPrepared() || player.isPlaying) {
            GLog.w(TAG, "player is not prepared or is playing!")
            return
        }
        playJob?.cancel()
        changedOliveViewShow(false)
        // The micro-video bounds are stored in microseconds and are divided by 1000 to get
        // milliseconds; the start falls back to 0.
        val start = startTime ?: livePhoto?.microVideo?.videoStartUs?.toLong()?.div(1000) ?: 0
        // With no endTime and no video end, the method returns here without launching playback.
        val end = endTime ?: livePhoto?.microVideo?.videoEndUs?.toLong()?.div(1000) ?: return
        // The job is kept so that pause, stop and release can cancel it.
        playJob = AppScope.launch(Dispatchers.IO) {
            player.play(start..end)
        }
    }

    /**
     * The job is cancelled before the player is released so the coroutine is not left driving a
     * released player.
     */
    fun release() {
        playJob?.cancel()
        playJob = null
        player.release()
        currentCoverBitmap?.run { if (!isRecycled) recycle() }
        currentCoverBitmap = null
    }

    fun setCoverImage(bitmap: Bitmap) {
        GLog.i(TAG, "[setCoverImage] bitmap isRecycled: ${bitmap.isRecycled}")
        (oliveView.image as? OLiveImageView)?.setImageBitmap(bitmap)
    }

    fun stopVideo() {
        playJob?.cancel()
        playJob = null
        player.stop()
    }

    fun setListener(oLivePlayerListener: OLiveVideoViewPlayer.OLiveEditorPlayerListener) {
        player.setListener(oLivePlayerListener)
    }

    fun setDataSource(livePhoto: OLivePhoto) {
        this.livePhoto = livePhoto
        // -1 marks a missing micro video; in that case neither the player nor the seek ranges are
        // set up.
        val microOffset = livePhoto.microVideo?.offset ?: -1
        val microLength = livePhoto.microVideo?.length ?: -1
        if (microOffset == -1L || microLength == -1L) {
            GLog.w(TAG, "[setDataSource] fail microOffset=$microOffset, length=$microLength")
            return
        }
        // An already prepared player also skips the metadata pass, so the seek ranges and
        // frameDuration keep their earlier values.
        if (isPrepared()) {
            GLog.i(TAG, "[setDataSource] player already prepared")
            return
        }
        // A failure here is only logged, and reading the metadata is still attempted.
        runCatching {
            player.setDataSource(mediaUri, filePath, microOffset, microLength)
            player.prepareAsync()
        }.onFailure {
            GLog.e(TAG, "[setDataSource] failed: ${it.printStackTrace()}")
        }
        if (livePhoto.microVideo == null) {
            GLog.e(TAG, "olive not contain video")
            return
        }
        runCatching {
            val request = OpenFileRequest.Builder()
                .apply {
                    setImage(true)
                    setUri(mediaUri)
                    setFile(filePath)
                }.builder()
            MediaMetadataRetriever().use { metaDataRetriever ->
                FileAccessManager.getInstance().openFile(ContextGetter.context, request)?.use {
                    val microVideo = livePhoto.microVideo ?: return@use null
                    // Only the embedded video segment, at its offset and length within the file,
                    // is read.
                    metaDataRetriever.setDataSource(it.fileDescriptor, microVideo.offset, microVideo.length)
                    // 获取视频总时长
                    val duration = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
                    // 获取视频帧个数
                    val frameCounts = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toLong() ?: 0
                    // 根据时长和帧个数计算出单帧耗时
                    if (duration == 0L || frameCounts == 0L) {
                        GLog.e(TAG, "extractMetadata error $duration $frameCounts, no need do more")
                        // This return leaves setDataSource entirely through the inline lambdas, so
                        // no ranges are built.
                        return
                    }
                    val frameSizeInfo = FileInputStream(filePath).use { fis ->
                        val videoInputStream = microVideo.getVideoStream(fis)
                        // The extension is parsed only from an in-memory stream; any other stream
                        // yields an empty string.
                        if (videoInputStream is ByteArrayInputStream) {
                            Mp4Util.getLivePhotoExtension(videoInputStream) ?: ""
                        } else {
                            GLog.e(TAG, "getLivePhotoExtension error")
                            ""
                        }
                    }
                    // Example: 3000 ms over 90 frames gives frameDuration 33. Each interpolation
                    // position, in microseconds, is divided by 1000 and widened by one frame on
                    // each side.
                    JsonUtil.fromJson<InterpolationInfo?>(frameSizeInfo, object : TypeToken<InterpolationInfo>() {}.type)?.let { info ->
                        frameDuration = (duration.toFloat() / frameCounts).toInt()
                        invalidSeekRanges = mutableListOf<LongRange>().also {
                            info.frameInterpolationInfo?.forEach { offset ->
                                val time = offset / 1000
                                it.add((time - frameDuration)..(time + frameDuration))
                            }
                        }
                        invalidSeekRanges?.reverse()
                        GLog.d(TAG) { "initSourceMetaData: invalidSeekRangeList=$invalidSeekRanges, frameDuration=$frameDuration" }
                    }
                }
            }
        }.onFailure {
            // Any exception while reading the metadata ends here, and the seek ranges stay as they
            // were.
            GLog.e(TAG, "[initSourceMetaData] failed: $it")
        }
    }

    /**
     * Maps the JSON from the live-photo extension; only frameInterpolationInfo is read.
     */
    private data class InterpolationInfo(
        @SerializedName("desc") private val desc: String? = null,
        // 插了帧的位置集合（us）
        @SerializedName("frameInterpolationInfo") val frameInterpolationInfo: List<Long>? = null,
        @SerializedName("version") private val version: Int? = null
    )

    companion object {
        private const val TAG = "OLiveViewController"
    }
}
