/*
 * Wraps one source video in a streaming-context timeline that holds a single video track and a
 * single clip, and runs preview, seeking, playback, thumbnail grabbing, single-frame retrieval and
 * export against it. initFromVideo must succeed first. It probes the file, builds the timeline,
 * registers the engine callbacks and creates the filter, adjust, transform and watermark editors,
 * which all share the same timeline, track and clip. Each suspended thumbnail request is parked in
 * pendingThumbnails under its clamped timestamp. destroy clears the callbacks, removes the
 * timeline and gives back the context reference taken from MeicamContextAliveCounter.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Rational
import android.util.Size
import android.view.SurfaceView
import androidx.annotation.WorkerThread
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFrameRetriever
import com.meicam.sdk.NvsVideoResolution
import com.meicam.sdk.NvsVideoTrack
import com.oplus.aiunit.vision.OliveVideoEngineCallbacks
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.adjust.IOliveVideoAdjustEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.adjust.OliveVideoAdjustEditorImp
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.IOliveVideoFilterEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.OliveVideoFilterEditorImp
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview.OliveVideoWindow
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform.IOliveVideoTransformEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform.OliveVideoTransformEditorImp
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark.IOliveVideoWatermarkEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark.OliveVideoWatermarkEditorImp
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 可编辑的视频源，提供一站式能力：播放 暂停 跳转 特效添加 导出 frameGrabber（用于界面上的covers）
 */
class OliveVideoEngine(private val context: Context) : IOliveVideoEngine {

    companion object {
        private const val TAG = "OliveVideoEngine"
    }


    // timeline 的分辨率、帧率及采样率取自加入的视频源
    internal var timeline: NvsTimeline? = null

    // 视频持有者 只有一个视频轨道
    private var videoTrack: NvsVideoTrack? = null

    // 视频片段 跟视频轨道一一对应
    private var videoClip: NvsVideoClip? = null


    //region 视频特效相关
    private var _filterEditor: IOliveVideoFilterEditor? = null

    private var _adjustEditor: IOliveVideoAdjustEditor? = null

    private var _transformEditor: IOliveVideoTransformEditor? = null

    private var _watermarkEditor: IOliveVideoWatermarkEditor? = null
    //endregion

    //region 关键属性
    private val streamingContextLazy = lazy {
        // The context is requested only on first use. destroy checks isInitialized, so an engine
        // that never touched the context never closes one it did not request.
        MeicamContextAliveCounter.requestContext(context, 3, TAG)
    }

    /**
     * May return null, so every caller uses safe calls. A result test such as `== true` turns a
     * null context into failure; for example, seekTo then returns false.
     */
    private fun getStreamingContext(): NvsStreamingContext? {
        return streamingContextLazy.value
    }

    /**
     * Timeline duration, or 0 before init. This differs from the durationUs field, which holds the
     * probed source duration and is the one used for clamping.
     */
    private val _durationUs: Long
        get() {
            return timeline?.duration ?: 0
        }


    /**
     * Reports the timeline's aligned render resolution, not the raw stream dimensions. checkInit
     * only logs, so an uninitialised engine yields Size(0, 0) here instead of failing.
     */
    private val _videoSize: Size
        get() {
            checkInit()
            return timeline?.videoRes?.run {
                Size(this.imageWidth, this.imageHeight)
            } ?: Size(0, 0)
        }


    // 去除水印后的视频分辨率
    @Suppress("MemberVisibilityCanBePrivate")
    private val _withoutWatermarkVideoSize: Size
        get() {
            // Falls back to Size(0, 0) when no watermark editor exists.
            checkInit()
            return _watermarkEditor?.withoutWatermarkVideoSize ?: Size(
                0,
                0
            )
        }

    /**
     * Set by play even when playback fails, and cleared only by stop.
     */
    private var played: Boolean = false
    //endregion


    // 源文件 视频播放需要
    override var sourceVideoPath: String? = null
        /**
         * Written in initFromVideo once the probe is validated. retrieveFrameFromSource opens its
         * retriever on this path.
         */
        private set

    // 源文件的时长
    private var durationUs: Long = 0L

    // 播放范围
    private var playStartUs: Long = 0L
    /**
     * Both bounds stay 0 until setPlayRange runs, and setPlayRange clamps them into [0,
     * durationUs].
     */
    private var playEndUs: Long = 0L
    /**
     * A one-shot listener: it is stored only after a successful play, then invoked and cleared on
     * the first presented frame.
     */
    private var playCallback: (() -> Unit)? = null
    internal var seekingListener: ((Long) -> Unit)? = null

    /**
     * All four engine-callback registrations are set up in initFromVideo and cleared in destroy.
     */
    private val compileCallback: NvsStreamingContext.CompileCallback2 = OliveVideoEngineCallbacks(this)
    private val nvsStreamingEngineCallback = object : NvsStreamingContext.StreamingEngineCallback {

        override fun onFirstVideoFramePresented(timeline: NvsTimeline?) {
            GLog.d(TAG, 3, "[onFirstVideoFramePresented]")
            // Because the listener is nulled after invoking, later first-frame events from the
            // same play do nothing.
            playCallback?.invoke()
            playCallback = null
        }


        override fun onStreamingEngineStateChanged(state: Int) {
            GLog.d(TAG, 3, "[onStreamingEngineStateChanged] $state")
        }
    }
    private val seekingCallback: NvsStreamingContext.SeekingCallback = OliveVideoEngineCallbacks(this)

    private val grabberCallback: NvsStreamingContext.ImageGrabberCallback = OliveVideoEngineCallbacks(this)

    // 等待取帧结果的协程，key 为取帧时间戳；Pair first:时间戳  second:对应的bitmap或者是null
    internal val pendingThumbnails = ConcurrentHashMap<Long, Continuation<Pair<Long, Bitmap?>>>()
    override val isPlayed: Boolean
        get() = played
    // 有效性检查，即保证所有关键属性已经准备好
    private fun checkInit() {
        // Only logs. Execution continues, so the code after each call relies on null-safe access
        // to timeline, track and clip.
        if (!hasInit) {
            GLog.e(TAG, 3, "checkInit not init")
        }
    }


    /**
     * All three objects are required. initFromVideo rolls back any partial creation, so they are
     * set together or not at all.
     */
    override val hasInit: Boolean
        get() = timeline != null && videoTrack != null && videoClip != null

    override fun gatVideoFps(): Rational {
        checkInit()

        // Returns Rational.NaN when there is no timeline.
        return timeline?.videoFps?.run { Rational(num, den) } ?: Rational.NaN
    }

    override val withoutWatermarkVideoSize: Size
        get() = _withoutWatermarkVideoSize

    

    /**
     * 初始化 nvsTimeline、nvsVideoTrack、nvsVideoClip，后续所有操作基于此
     */
    override fun initFromVideo(videoPath: String): String? {
        // 已经初始化过了
        if (hasInit) {
            // The return contract is that null means success and any string is an error message. A
            // second init is refused, so the existing timeline and editors are kept.
            GLog.w(TAG, 3, "[initFromVideo] videoPath=$videoPath already init")
            return "already init"
        }


        // 分析视频信息
        val videoInfo = getStreamingContext()?.getAVFileInfo(videoPath, 1)
        // getAVFileInfo also yields null when the context is null, so that case reports as a probe
        // failure.
        if (videoInfo == null) {
            return "getVideoInfo failed from: $videoPath"
        } else if (videoInfo.duration <= 0) {
            return "invalid video duration: ${videoInfo.duration}"
        } else if (videoInfo.videoStreamCount <= 0) {
            return "invalid video stream count: ${videoInfo.videoStreamCount}"
        }

        // Only the first video stream is used for size, rotation, pixel aspect ratio and frame
        // rate.
        val videoSize = videoInfo.getVideoStreamDimension(0)
        if (videoSize == null || videoSize.width <= 0 || videoSize.height <= 0) {
            return "invalid video size: $videoSize"
        }

        sourceVideoPath = videoPath


        // 源文件的时长
        this.durationUs = videoInfo.duration

        val videoResolution = NvsVideoResolution()
        videoResolution.apply {
            // 创建timeline的分辨率先设置为原始媒体资源的分辨率
            val videoRotation = videoInfo.getVideoStreamRotation(0)
            // 1: 旋转90度，3: 旋转270度，此时宽高互换
            val needInvertSizeByRotation = videoRotation == 1 || videoRotation == 3
            // 高对齐到2的倍数，宽对齐到4的倍数

            MathUtil.getAlignedStrideUpToMultipleOf2(videoSize.height).let {
                // With rotation 1 or 3 the sides swap. A stream reported as 1920x1080 gets its
                // width aligned from 1080 and its height aligned from 1920.
                if (needInvertSizeByRotation) {
                    imageWidth = MathUtil.getAlignedStrideUpToMultipleOf4(videoSize.height)
                    imageHeight = MathUtil.getAlignedStrideUpToMultipleOf2(videoSize.width)
                } else {
                    imageWidth = MathUtil.getAlignedStrideUpToMultipleOf4(videoSize.width)
                    // The `it` value, which is the height aligned to 2, is used only in this
                    // unrotated branch. The rotated branch recomputes from the width.
                    imageHeight = it
                }
            }
            imagePAR = videoInfo.getVideoStreamPixelAspectRatio(0)
        }
        val renderSize = videoResolution.run { Size(imageWidth, imageHeight) }
        val videoFrameRate = videoInfo.getVideoStreamFrameRate(0)

        val audioResolution = NvsAudioResolution()

        // 没有音频流时使用默认参数
        audioResolution.apply {
            // Reads from the first audio stream. A silent video falls back to 44_100 Hz stereo so
            // the timeline can still be created.
            if (videoInfo.audioStreamCount > 0) {
                sampleRate = videoInfo.getAudioStreamSampleRate(0)
                channelCount = videoInfo.getAudioStreamChannelCount(0)
            } else {
                sampleRate = 44_100
                channelCount = 2
            }
        }

        // Reached only after a successful probe, which already needed a context. This check
        // unwraps it for the non-null calls below.
        val streamingContext = getStreamingContext() ?: return "nvsContext is null"
        timeline = streamingContext.createTimeline(videoResolution, videoFrameRate, audioResolution)
        // 在Timeline上添加一个视频轨道
        videoTrack = timeline?.appendVideoTrack()
        // The clip covers the whole source file. The track and clip are created in order, so a
        // failure at any step leaves the later fields null.
        videoClip = videoTrack?.appendClip(videoPath)
        videoClip?.disableClipColorPrimariesConvert(true)
        GLog.d(TAG, 3, "nvsTimeline: $timeline, nvsVideoTrack: $videoTrack, nvsVideoClip: $videoClip")
        // Rollback: removes the partial timeline and nulls all three fields, so hasInit stays
        // false and a later initFromVideo can retry.
        if (!hasInit) {
            timeline?.let { streamingContext.removeTimeline(it) }
            timeline = null
            videoTrack = null
            videoClip = null
            return "create timeline or append video failed"
        }
        // Callbacks are registered only after creation succeeds, which matches destroy: that
        // method clears them only on its initialised path.
        streamingContext.apply {
            setSeekingCallback(seekingCallback)
            setCompileCallback2(compileCallback)
            setImageGrabberCallback(grabberCallback)
            setStreamingEngineCallback(nvsStreamingEngineCallback)

            // 默认init的时候给各编辑器填上
            _filterEditor = OliveVideoFilterEditorImp(timeline, videoTrack, videoClip)
            _adjustEditor = OliveVideoAdjustEditorImp(timeline, videoTrack, videoClip)
            _transformEditor = OliveVideoTransformEditorImp(this, timeline, videoTrack, videoClip)
            _watermarkEditor = OliveVideoWatermarkEditorImp(this, timeline, videoTrack, videoClip)
        }
        return null
    }

    /**
     * A single slot: a new registration replaces the previous callback.
     */
    override fun registerExportVideoCallback(exportVieoCallback: IExportVideoCallback) {
        exportCallback = exportVieoCallback
    }

    override fun unRegisterExportVideoCallback() {
        exportCallback = null
    }

    internal var exportCallback: IExportVideoCallback? = null

    /**
     * 创建 LiveWindow 并与 timeline 关联，关联失败时返回 null
     */
    override fun setupPreviewWindow(): SurfaceView? {
        checkInit()

        // A second successful setup throws. A failed connection leaves the flag false, so setup
        // can be retried.
        if (previewWindowSetup) {
            throw IllegalStateException("setupPreviewWindow already setup")
        }

        // Uses the application context for the window.
        val liveWindow = OliveVideoWindow(context.applicationContext)
        val connectResult =
            getStreamingContext()?.run {
                connectTimelineWithLiveWindow(timeline, liveWindow)
            } == true
        if (connectResult) {
            previewWindowSetup = true
            return liveWindow
        }

        return null
    }

    /**
     * Guards setPreviewSurfaceTexture against a second call. updatePreviewSurfaceTexture bypasses
     * this guard.
     */
    private var surfaceTextureSet = false
    private var previewWindowSetup = false

    override fun setPlayRange(startUs: Long, endUs: Long) {
        checkInit()
        // Example: with durationUs = 3_000_000, setPlayRange(-5, 5_000_000) stores the range
        // 0..3_000_000.
        playStartUs = startUs.coerceIn(0, durationUs)
        playEndUs = endUs.coerceIn(0, durationUs)
    }

    override fun setSeekingListener(listener: ((Long) -> Unit)?) {
        seekingListener = listener
    }

    //region 视频特效修改入口
    override val filterEditor: IOliveVideoFilterEditor get() {
        // Lazy fallback for access after the editor was never built. It uses whatever timeline,
        // track and clip are current, possibly null.
        if (_filterEditor == null) {
            _filterEditor = OliveVideoFilterEditorImp(timeline, videoTrack, videoClip)
        }
        return _filterEditor as IOliveVideoFilterEditor
    }

    override val adjustEditor: IOliveVideoAdjustEditor get() {
        if (_adjustEditor == null) {
            _adjustEditor = OliveVideoAdjustEditorImp(timeline, videoTrack, videoClip)
        }
        return _adjustEditor as IOliveVideoAdjustEditor
    }

    /**
     * Nullable because construction needs the streaming context. When no context exists, it logs a
     * warning and returns null.
     */
    override val transformEditor: IOliveVideoTransformEditor? get() {
        if (_transformEditor == null) {
            getStreamingContext()?.let {
                _transformEditor = OliveVideoTransformEditorImp(it, timeline, videoTrack, videoClip)
            } ?: run {
                GLog.w(TAG, 3, "getTransformEditor, nvsContext is null")
            }
        }
        return (_transformEditor as? IOliveVideoTransformEditor)
    }

    override val watermarkEditor: IOliveVideoWatermarkEditor? get() {
        if (_watermarkEditor == null) {
            getStreamingContext()?.also {
                // Unlike the transform getter, this one returns null silently when there is no
                // context.
                _watermarkEditor = OliveVideoWatermarkEditorImp(it, timeline, videoTrack, videoClip)
            }
        }
        return (_watermarkEditor as? IOliveVideoWatermarkEditor)
    }

    override val isHasVideoFx: Boolean get() {
        // Reading adjustEditor and filterEditor creates them if missing. Transform counts only
        // when its editor exists, and watermark effects are not counted.
        return adjustEditor.isHasAdjust() || filterEditor.isHasFilter() || transformEditor?.isHasTransform == true
    }

    override fun removeAllVideoFx() {
        // Watermark effects are left untouched; only filter, adjust and transform effects are
        // cleared.
        filterEditor.removeAllFx()
        adjustEditor.removeAllFx()
        transformEditor?.removeAllFx()
    }
    //endregion

    override val videoSize: Size get() {
        return _videoSize
    }

    // 视频播放相关
    override val duration: Long get() {
        return _durationUs
    }


    override fun seekTo(timeUs: Long): Boolean {
        checkInit()
        // Seeking is capped just under the source duration. For example, with durationUs =
        // 3_000_000, seekTo(5_000_000) seeks to 2_999_999.
        val clampedSeekUs = timeUs.coerceAtMost(durationUs - 1L)
        val videoSeekResult = getStreamingContext()?.seekTimeline(
            timeline, clampedSeekUs,
            1, 8
        ) == true
        GLog.d(TAG, 3, "seekToTime = $clampedSeekUs")
        return videoSeekResult
    }

    override fun setPreviewSurfaceTexture(textureProvider: ISurfaceTextureProvider): Boolean {
        checkInit()
        // A one-time connection that throws on a second call. A provider without a texture returns
        // false and leaves the flag unset.
        if (surfaceTextureSet) {
            throw IllegalStateException("setPreviewSurfaceTexture already setup")
        }

        val surfaceTexture = textureProvider.getSurfaceTexture() ?: return false
        surfaceTextureSet = getStreamingContext()?.connectTimelineWithSurfaceTexture(timeline, surfaceTexture) == true
        return surfaceTextureSet
    }

    override fun updatePreviewSurfaceTexture(textureProvider: ISurfaceTextureProvider): Boolean {
        // Has no one-time guard, so it can reconnect the timeline to a newly provided texture. The
        // flag mirrors the latest result.
        val surfaceTexture = textureProvider.getSurfaceTexture() ?: return false
        surfaceTextureSet = getStreamingContext()?.connectTimelineWithSurfaceTexture(timeline, surfaceTexture) == true
        GLog.d(TAG, 3, "updatePreviewSurfaceTexture connectTimelineWithSurfaceTexture  hasSetupTexture:$surfaceTextureSet")
        return surfaceTextureSet
    }

    override suspend fun grabThumbnailAsync(timeUs: Long, maxLength: Int): Pair<Long, Bitmap?> {
        checkInit()
        return suspendCoroutine { continuation ->
            val grabRatio = NvsRational(maxLength, videoSize.maxLen())
            // 取帧时间限制在 [0, 时长 - 1] 内，timeline 时长无效时使用源文件时长
            val grabTimeUs = timeline?.let { currentTimeline ->
                val maxTimeUs = currentTimeline.duration.takeIf { it - 1L > 0L } ?: durationUs
                timeUs.coerceIn(0L, maxTimeUs - 1L)
            } ?: timeUs
            // The map is keyed by the clamped time. A second request that lands on the same
            // clamped time replaces the earlier continuation.
            synchronized(pendingThumbnails) {
                pendingThumbnails[grabTimeUs] = continuation
            }
            // If the async request cannot be issued, the entry is dropped and the coroutine
            // resumes at once with the requested timeUs and a null bitmap.
            if (getStreamingContext()?.grabImageFromTimelineAsync(timeline, grabTimeUs, grabRatio, 0) != true) {
                pendingThumbnails.remove(grabTimeUs)
                continuation.resume(Pair(timeUs, null))
            }
        }
    }

    /**
     * Cold flow: checkInit and the grabs run on collection. Each grab suspends until its result
     * arrives before the next one is issued, so results come out in list order.
     */
    override suspend fun grabThumbnailsAsync(timesUS: List<Long>, maxLength: Int): Flow<Pair<Long, Bitmap?>> {
        return flow {
            checkInit()
            timesUS.forEach { timeUs ->
                emit(grabThumbnailAsync(timeUs, maxLength))
            }
        }
    }

    override fun retrieveFrameFromSource(
        timeUs: Long
    ): Bitmap? {
        val startTime = System.currentTimeMillis()
        checkInit()
        // A retriever is created on demand with frame-time tolerance 0, for exact frames.
        if (frameRetriever == null) {
            val retriever = getStreamingContext()?.run {
                createVideoFrameRetriever(
                    sourceVideoPath,
                    9
                )
            }

            frameRetriever = retriever
            // 取帧时间容差设为0，取精确帧
            retriever?.setFrameTimeTolerance(0L)
        }

        // The pair is (width, height) after rotation. For example, a 1920x1080 stream with
        // displayRotation 1 gives (1080, 1920), and 1920 is passed as the frame height.
        val videoSizeArray = frameRetriever?.nvVideoStreamInfo?.let { videoStreamInfo ->
            val videoStreamShouldRotatedDegree = videoStreamInfo.displayRotation
            // 1: 旋转90度，3: 旋转270度
            if (videoStreamShouldRotatedDegree == 1 ||
                videoStreamShouldRotatedDegree == 3
            ) {
                Pair(videoStreamInfo.imageHeight, videoStreamInfo.imageWidth)
            } else {
                Pair(videoStreamInfo.imageWidth, videoStreamInfo.imageHeight)
            }
        } ?: run {
            GLog.e(
                TAG, 3, "retrieveFrameFromSource " +
                        "nvsFrameRetriever.nvVideoStreamInfo is null"
            )
            // This early return skips the release below, so the retriever stays in the field and
            // is reused by the next call.
            return null
        }

        val result = frameRetriever?.getFrameAtTimeWithCustomVideoFrameHeight(
            timeUs,
            videoSizeArray.second
        )

        // On the normal path the retriever is released and cleared after every call, so each
        // successful call opens a fresh one.
        frameRetriever?.release()
        frameRetriever = null
        GLog.d(TAG, 3, "retrieveFrameFromSource costTime = ${System.currentTimeMillis() - startTime} ms")
        return result
    }


    private var frameRetriever: NvsVideoFrameRetriever? = null


    /**
     * Plays playStartUs..playEndUs. Before setPlayRange that range is 0..0.
     */
    override fun play(playCallback: (() -> Unit)?): Boolean {
        checkInit()
        val playResult =
            getStreamingContext()?.run { playbackTimeline(timeline!!, playStartUs, playEndUs, 1, true, 0) } == true
        if(playResult){
            this.playCallback = playCallback
        }
        GLog.d(TAG, 3, "play isSuccess:$playResult")
        played = true
        return playResult
    }

    // 暂停：仅在播放状态(3)时停止
    override fun pause() {
        checkInit()
        // The stop is issued only from the playing state, which the code's comment gives as 3.
        // Other states are left alone.
        if (getStreamingContext()?.streamingEngineState == 3) {
            getStreamingContext()?.stop(2)
        }
    }

    // 恢复播放：停止(0)或seek(4)状态下从当前位置继续播放
    override fun resume() {
        checkInit()
        getStreamingContext()?.apply {
            // Restarts from the timeline's current position up to playEndUs, not from playStartUs.
            when (streamingEngineState) {
                0, 4 ->
                    playbackTimeline(
                        timeline, getTimelineCurrentPosition(timeline), playEndUs, 1, true, 0
                    )
                else -> {
                }
            }
        }
    }

    override fun stop() {
        // Does nothing before init. After stopping it clears played, so isPlayed reads false.
        if (!hasInit) return
        getStreamingContext()?.run { stop(2) }
        played = false
        GLog.d(TAG, 3, "stop")
    }

    override fun clearCachedResources() {
        getStreamingContext()?.clearCachedResources(false)
        GLog.d("OliveVideoEngine", 3, "clearCachedResources")
    }

    // 保存视频到指定路径
    @WorkerThread
    override fun exportVideo(encodrGlobalTimelineFilePath: String?) {
        // A null or empty path only logs, and nothing is compiled.
        if (TextUtils.isEmpty(encodrGlobalTimelineFilePath)) {
            GLog.e(TAG, 5, "saveVideo filePath is null")
            return
        }
        // 删除原文件
        val file = encodrGlobalTimelineFilePath?.let { File(it) }
        if (file?.exists() == true) {
            file.delete()
        }

        val success = getStreamingContext()?.run {
            // The compile height is the timeline's aligned render height, and the whole timeline
            // range 0..duration is compiled. The success flag is only logged, and only when the
            // debug property is on.
            setCustomCompileVideoHeight(videoSize.height)
            compileTimeline(
                timeline, 0, timeline?.duration ?: 0,
                encodrGlobalTimelineFilePath, 256,
                2,
                256
            )
        } == true
        if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
            GLog.d(TAG, 5, "saveVideo filePath = $encodrGlobalTimelineFilePath, success = $success ")
        }
    }

    /**
     * Makes sure this engine calls tryCloseContext at most once.
     */
    private var contextReleased = false

    /**
     * 释放回调、轨道与 timeline，并尝试关闭 streaming context
     */
    override fun destroy() {
        if (!hasInit) {
            // Uninitialised path: the context is closed only if the lazy value was created, is
            // non-null and has not been released yet.
            if (streamingContextLazy.isInitialized() && !contextReleased && getStreamingContext() != null) {
                MeicamContextAliveCounter.tryCloseContext(TAG)
                contextReleased = true
            }
            return
        }
        getStreamingContext()?.apply{
            // Every streaming-context callback is cleared before the clips, tracks and timeline
            // are removed.
            setPlaybackCallback(null)
            setCompileCallback(null)
            setSeekingCallback(null)
            setCompileCallback2(null)
            setImageGrabberCallback(null)
            setStreamingEngineCallback(null)
        }
        videoTrack?.removeAllClips()

        timeline?.run {
            // 移除所有的视频轨道
            for (i in 0 until videoTrackCount()) {
                removeVideoTrack(i)
            }
        }
        getStreamingContext()?.apply {
            removeTimeline(timeline)
        }

        if (getStreamingContext() != null) {
            MeicamContextAliveCounter.tryCloseContext(TAG)
            contextReleased = true
        }

        // videoTrack and videoClip are not nulled, but a null timeline makes hasInit false. A
        // second destroy therefore takes the early branch, where contextReleased stops a second
        // close.
        timeline = null
    }
}
