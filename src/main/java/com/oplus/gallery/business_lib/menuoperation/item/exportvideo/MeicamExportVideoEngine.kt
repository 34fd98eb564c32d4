/*
 * Wraps the Meicam streaming SDK to join video segments into one timeline and compile it to a
 * file. initEngine must run first: it obtains a streaming context, builds a timeline with one
 * video track sized from the specification, and hooks two compile listeners. appendVideoClip then
 * adds clips to that track, and saveVideo compiles the whole timeline with the requested height
 * and creation time. Progress, failure and uncanceled completion reach the registered callback
 * only for this engine's own timeline. close stops the context, removes the timeline and releases
 * the context.
 */
package com.oplus.gallery.business_lib.menuoperation.item.exportvideo

import android.content.Context
import android.net.Uri

import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.videoeditor.data.VideoSpecification

import java.util.Hashtable

import kotlin.math.roundToInt

/**
 * MeicamExportVideoEngine 使用 美摄 SDK 的 导出视频引擎
 */
internal class MeicamExportVideoEngine : IExportVideoEngine {

    internal var exportVideoCallback: IExportVideoCallback? = null

    private var streamingContext: NvsStreamingContext? = null
    /**
     * Non-null means initEngine has succeeded. close leaves it set, so initEngine on the same
     * instance then returns false.
     */
    internal var timeline: NvsTimeline? = null
    private var videoTrack: NvsVideoTrack? = null

    private val compileCallback = object : NvsStreamingContext.CompileCallback {
        override fun onCompileProgress(timeline: NvsTimeline, progress: Int) {
            // Events for any other timeline are ignored.
            if (this@MeicamExportVideoEngine.timeline != timeline) return
            exportVideoCallback?.onProgress(progress)
        }

        // Completion is reported through compileCallback2 instead, which also reports whether the
        // compile was canceled.
        override fun onCompileFinished(timeline: NvsTimeline) = Unit

        override fun onCompileFailed(timeline: NvsTimeline) {
            if (this@MeicamExportVideoEngine.timeline != timeline) return
            exportVideoCallback?.onFailed(true)
        }
    }

    /**
     * A canceled compile produces no onComplete here, and no failure report either.
     */
    private val compileCallback2 = NvsStreamingContext.CompileCallback2 { compiledTimeline, isCanceled ->
        if ((timeline == compiledTimeline) && !isCanceled) {
            exportVideoCallback?.onComplete(true)
        }
    }

    override fun initEngine(context: Context, specification: VideoSpecification): Boolean {
        if (timeline != null) {
            GLog.d(TAG) { "[initEngine] ignore, for nvsTimeLine already exist." }
            return false
        }

        // The context comes from MeicamContextAliveCounter and is handed back in close with the
        // same TAG.
        streamingContext = MeicamContextAliveCounter.requestContext(
            context.applicationContext, tag = TAG,
        )
        if (streamingContext == null) {
            GLog.e(TAG) { "[initEngine] nvsContext create failed." }
            return false
        }

        val videoEditResolution = NvsVideoResolution()
        var finalVideoWidth = specification.width
        var finalVideoHeight = specification.height
        // 宽度需对齐到 4 的倍数，高度需对齐到 2 的倍数
        val widthRemainder = finalVideoWidth % 4
        // Both dimensions round down. For example, width 1081 has remainder 1 and becomes 1080,
        // and height 1919 becomes 1918.
        if (widthRemainder != 0) {
            GLog.d(TAG, "updateVideoResolution, need change videoWidth:$finalVideoWidth")
            finalVideoWidth -= widthRemainder
        }
        val heightRemainder = finalVideoHeight % 2
        if (heightRemainder != 0) {
            GLog.d(TAG, "updateVideoResolution, need change mVideoHeight:$finalVideoHeight")
            finalVideoHeight -= heightRemainder
        }
        videoEditResolution.imageWidth = finalVideoWidth
        videoEditResolution.imageHeight = finalVideoHeight
        videoEditResolution.imagePAR = NvsRational(1, 1)
        // A fractional rate is rounded to a whole number, so 29.97 becomes 30/1.
        val videoFps = NvsRational(specification.fps.roundToInt(), 1)
        val audioEditResolution = NvsAudioResolution()
        // Audio is fixed at 44100 Hz stereo, whatever the source clips use.
        audioEditResolution.sampleRate = 44100
        audioEditResolution.channelCount = 2
        timeline =
            streamingContext!!.createTimeline(videoEditResolution, videoFps, audioEditResolution)
        // Every clip goes onto this single track, in the order appendVideoClip is called.
        videoTrack = timeline!!.appendVideoTrack()

        streamingContext?.setCompileCallback(compileCallback)
        streamingContext?.setCompileCallback2(compileCallback2)
        return true
    }

    override fun appendVideoClip(uri: Uri, offset: Long, length: Long, trimIn: Long, trimOut: Long) {
        // Does nothing if initEngine has not succeeded, since the track is null.
        videoTrack?.apply {
            // Offset and length travel as query parameters on the clip URL. trimIn and trimOut are
            // passed through unchanged.
            val vUrl = uri.buildUpon().apply {
                appendQueryParameter("offset", offset.toString())
                appendQueryParameter("length", length.toString())
            }.toString()
            appendClip("oppo://url=$vUrl", trimIn, trimOut)
        }
    }

    /**
     * The returned value is whether compileTimeline started. Progress and the final result arrive
     * later through the callbacks.
     */
    override fun saveVideo(filePath: String, options: ExportVideoOptions): Boolean {
        val nvsTimeline = timeline
        if (nvsTimeline == null) {
            GLog.d(TAG) { "[saveVideo] failed, for timeline is null." }
            return false
        }

        return streamingContext?.let { nvsContext ->
            nvsContext.setCustomCompileVideoHeight(options.videoHeight)

            // 导出配置
            val nvsCompileConfigurations = Hashtable<String, Any>()
            nvsCompileConfigurations["creation time"] = TimeUtils.getFileDateTakenFormat(options.dateTaken)

            // 用户自定义配置项
            nvsContext.setCompileConfigurations(nvsCompileConfigurations)

            // Compiles the full timeline from 0 to its duration into filePath.
            val retValue = nvsContext.compileTimeline(
                nvsTimeline, 0, nvsTimeline.duration, filePath, 256, 2, 2,
            )

            // 恢复原始配置
            nvsContext.setCompileConfigurations(null)
            // The configurations were reset just before this line, so later compiles on this
            // context do not keep this creation time.
            retValue
        } ?: let {
            GLog.d(TAG) { "[saveVideo] failed, for nvsContext is null." }
            false
        }
    }

    override fun close() {
        // Runs only if a context was obtained. The timeline is removed before the context is
        // released through the counter.
        if (streamingContext != null) {
            streamingContext?.stop(1)
            streamingContext?.removeTimeline(timeline)
            streamingContext = null

            MeicamContextAliveCounter.tryCloseContext(TAG)
        }
        // Dropping the callback stops any later SDK events from reaching the caller.
        exportVideoCallback?.let { exportVideoCallback = null }
    }

    /**
     * Replaces any earlier callback, because only one is held at a time.
     */
    override fun registerExportVideoCallback(exportVieoCallback: IExportVideoCallback) {
        exportVideoCallback = exportVieoCallback
    }

    override fun unRegisterExportVideoCallback() {
        exportVideoCallback?.let { exportVideoCallback = null }
    }

    companion object {

        private const val TAG = "MeicamExportVideoEngine"
    }
}
