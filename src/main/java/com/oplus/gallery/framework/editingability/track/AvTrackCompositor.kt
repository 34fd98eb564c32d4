/*
 * Turns editing calls into changes on tracks, clips, effects and transitions held in the shared
 * AvContext, and turns each change into a frame rendering request. Changes reach requestRendering
 * from three places: the topology callback set on the context, the sink config callback, and the
 * timeline's timestamp callback. requestRendering asks the timeline for a FrameRenderingRequest,
 * with this object as the reply, and submits it to the pipeline scheduler. The reply callbacks end
 * in onRenderFinished, which asks for another frame only in AUTOMATIC_RENDER mode.
 * withRenderingOnce turns off the responsiveRendering gate so that a batch of edits yields one
 * request at the end.
 */
package com.oplus.gallery.framework.editingability.track

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.aiunit.vision.SinkConfigLog
import com.oplus.aiunit.vision.TimelineObserveLog
import com.oplus.aiunit.vision.TrackTopologyLogMessage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.generator.IntIncrementGenerator
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.AvTransition
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.timeline.IAvTimeline
import com.oplus.gallery.framework.abilities.editing.track.timeline.PlaybackEvent
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvTransitionUsage
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvTransitionUsageScope
import com.oplus.gallery.framework.editingability.asset.AvAssetManager
import com.oplus.gallery.framework.editingability.asset.AvAssetUriCreator
import com.oplus.gallery.framework.editingability.context.AvContext
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler
import com.oplus.gallery.framework.editingability.sink.AvSinkManager
import com.oplus.gallery.framework.editingability.track.timeline.AvTimelineImpl
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.warn
import java.io.Closeable
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The avTracker given here backs the IAvTracker methods by delegation and is also passed to every
 * frame request. Because the class is its own IFrameRenderingReply, render and sink results for
 * its requests come back to the callbacks near the end of the class.
 */
class AvTrackCompositor(
    private val context: AvContext,
    private val assetManager: AvAssetManager,
    sinkManager: AvSinkManager,
    private val pipelineScheduler: AvPipelineScheduler,
    private val avTracker: IAvTracker = AvTracker(context),
    private val requestCodeIdGenerator: IntIncrementGenerator,
) : IAvEditor, IAvTracker by avTracker, Closeable, IFrameRenderingReply {

    /**
     * Gate checked first in requestRendering; withRenderingOnce clears it so edits made inside a
     * batch do not each submit a frame.
     */
    private var responsiveRendering: Boolean = true

    /**
     * The queue is created lazily on first use, through the delegate below.
     */
    private val renderingRequestsHolder = lazy {
        ConcurrentLinkedQueue<FrameRenderingRequest>()
    }

    private val renderingRequests by renderingRequestsHolder

    /**
     * Extra listeners run after the default topology handler has requested a frame; filled by
     * observeTrackTopologyChanging and cleared by close.
     */
    private val trackTopologyHandlers = mutableListOf<(() -> Unit)>()

    /**
     * Extra listeners run after each sample timestamp change has requested a frame; filled by
     * observeTimelineChanging and cleared by close.
     */
    private val timelineChangingHandlers = mutableListOf<(() -> Unit)>()

    /**
     * Starts in manual mode, so a finished render does not ask for another one until
     * resumeRendering is called.
     */
    private var renderMode: RenderMode = RenderMode.MANUAL_RENDER

    override val timeline: IAvTimeline

    /**
     * These getters read the context on every access, so they always show its current active
     * collections.
     */
    private val clips get() = context.activeClips

    private val trackList get() = context.activeTracks

    val effectUsages get() = context.activeEffectUsages

    init {
        // Each topology change first requests a frame for the given request code and sink key, and
        // only then notifies the extra listeners.
        val defaultHandler: (requestCode: Int, sinkDescriptionKey: String) -> Unit = { requestCode, sinkDescriptionKey ->
            GLog.debug(TAG) { TrackTopologyLogMessage(requestCode, sinkDescriptionKey).invoke() }
            requestRendering(requestCode, sinkDescriptionKey)
            trackTopologyHandlers.forEach { it.invoke() }
        }
        context.trackTopologyChangedCallback = defaultHandler

        // A sink config update only requests a frame; it does not notify the topology listeners.
        sinkManager.sinkConfigUpdateCallback = { requestCode, sinkDescriptionKey ->
            GLog.debug(TAG) { SinkConfigLog(requestCode).invoke().orEmpty() }
            requestRendering(requestCode, sinkDescriptionKey)
        }
        // The timestamp callback has no request code of its own, so it draws a fresh id and passes
        // an empty sink key. sinkSuccess invokes this callback with the current time and duration
        // reported by the sink.
        timeline = AvTimelineImpl().apply {
            onSampleTimestampChanged = { current, duration ->
                GLog.debug(TAG) {
                    "[timelineChanging] current = $current, duration = $duration"
                }
                GLog.debug(TAG) { TimelineObserveLog.invoke() }
                requestRendering(requestCodeIdGenerator.generatorId(), "")

                timelineChangingHandlers.forEach { it.invoke() }
            }
        }
    }

    override fun addAsset(bitmap: Bitmap): IAvAsset {
        GLog.debug(TAG) { "[addAsset] bitmap" }
        // The URI is built from the bitmap's hashCode, so the asset's identity in the manager
        // follows that hash.
        val source = AvAssetUriCreator.createBitmapUri(bitmap.hashCode().toString())
        return assetManager.addAsset(source, bitmap)
    }

    override fun addAsset(textureId: Int): IAvAsset {
        GLog.debug(TAG) { "[addAsset] textureId" }
        val source = AvAssetUriCreator.createTextureUri(textureId)
        return assetManager.addAsset(source, textureId)
    }

    override fun addAsset(path: Uri, name: String?, type: IAvAsset.AvAssetType): IAvAsset {
        GLog.debug(TAG) { "[addAsset] Uri" }
        return assetManager.addAsset(path, name, type)
    }

    override fun addAsset(bytes: ByteArray): IAvAsset {
        GLog.debug(TAG) { "[addAsset] bytes" }
        val source = AvAssetUriCreator.createBytesUri(bytes)
        return assetManager.addAsset(source, bytes)
    }

    /**
     * Both the track and the asset must already be known here; an object built by the caller, or
     * one that was removed, is rejected with IllegalArgumentException.
     */
    override fun addClip(
        target: IAvTrack,
        fromAsset: IAvAsset,
        position: Timestamp,
        sinkDescriptionKey: String,
    ): IAvClip {
        GLog.debug(TAG) { "[addClip]" }
        val track = trackList.firstOrNull { it == target }
            ?: throw IllegalArgumentException("your AvTrack needs to be returned to you by executing addTrack")

        val assetValue = assetManager.findAsset(fromAsset.source, fromAsset.type)
            ?: throw IllegalArgumentException("your fromAsset needs to be returned to you by executing addAsset")

        // The clip covers the whole asset, from 0 to the asset's duration, and starts at the
        // requested track position. For example, a 3000-long asset placed at 1000 fills 1000 to
        // 4000 on the track, if duration and position share a unit.
        val clip = AvClip(
            asset = assetValue,
            assetStart = Timestamp(0),
            assetEnd = Timestamp(assetValue.duration),
            trackPosition = Timestamp(position),
        )

        // The clip is attached to the track before it is added to the active set, so anything that
        // acts on that add sees a complete clip. The add gets a fresh request code, an empty sink
        // key and true for render.
        track.addClip(clip)
        clips.add(clip, requestCodeIdGenerator.generatorId(), "", true)
        return clip
    }

    /**
     * Track names act as keys. When a track with this name exists, it is returned as it is, even
     * when its type differs from the requested one.
     */
    override fun addTrack(name: String, type: IAvTrack.AvTrackType): IAvTrack {
        GLog.debug(TAG) { "[addTrack] trackName:$name" }
        val validatedTrack = trackList.find { it.name == name }
        return validatedTrack ?: AvTrack(name, type).also {
            // A new track is added to the active set with request code -1, an empty sink key and
            // true for render.
            trackList.add(it, -1, "", true)
        }
    }

    /**
     * Inserts the effect at a given index in the clip's effect list; the overload below appends it
     * instead.
     */
    override fun addEffect(
        target: IAvClip,
        index: Int,
        effect: AvEffect,
        sinkDescriptionKey: String,
        render: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit,
    ): IAvEffectUsage {
        val validClip = clips.find { it == target }
            ?: throw IllegalArgumentException("your AvClip needs to be returned to you by executing addClip")
        val effectUsage = AvEffectUsage(effect)
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[addEffect] by index effect name = ${effect.name}, requestCode = $requestCode, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        // The scope block runs at once and before the usage is attached, so every argument it sets
        // is on the usage when the active set receives it.
        effectUsageScope.invoke(
            object : IAvEffectUsageScope {
                override fun setArg(key: String, arg: Any?) {
                    effectUsage.setArg(key, arg)
                }
            },
        )
        // The request code is stored on the usage and passed to the active set, so both refer to
        // the same rendering request.
        effectUsage.requestCodeNum = requestCode
        validClip.addEffect(index, effectUsage)
        effectUsages.add(
            element = effectUsage,
            requestCode = requestCode,
            sinkDescriptionKey = sinkDescriptionKey,
            needRender = render,
        )
        return effectUsage
    }

    override fun addEffect(
        target: IAvClip,
        effect: AvEffect,
        sinkDescriptionKey: String,
        render: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit,
    ): IAvEffectUsage {
        // Works like the indexed overload, but calls the clip's addEffect without an index, and
        // its error text for an unknown clip differs.
        val validClip = clips.find { it == target }
            ?: throw IllegalArgumentException("You need to execute add Clip first before you can add Effect")
        val effectUsage = AvEffectUsage(effect).also { effectUsage ->
            val requestCode = requestCodeIdGenerator.generatorId()
            GLog.debug(TAG) {
                "[addEffect] effect name = ${effect.name}, requestCode = $requestCode, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
            }
            effectUsageScope.invoke(
                object : IAvEffectUsageScope {
                    override fun setArg(key: String, arg: Any?) {
                        effectUsage.setArg(key, arg)
                    }
                },
            )
            effectUsage.requestCodeNum = requestCode
            validClip.addEffect(effectUsage)
            effectUsages.add(
                element = effectUsage,
                requestCode = requestCode,
                sinkDescriptionKey = sinkDescriptionKey,
                needRender = render,
            )
        }
        return effectUsage
    }

    override fun addEffect(
        target: IAvTrack,
        effect: AvEffect,
        sinkDescriptionKey: String,
        render: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit,
    ): IAvEffectUsage {
        // A track effect follows the same steps as a clip effect: check the target, fill the
        // arguments, stamp the request code, attach it, then register it with the shared active
        // effect usages.
        val validTrack = trackList.find { it == target }
            ?: throw IllegalArgumentException("your AvTrack needs to be returned to you by executing addTrack")
        val effectUsage = AvEffectUsage(effect)
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[addEffect] effect name = ${effect.name}, requestCode = $requestCode, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        effectUsageScope.invoke(
            object : IAvEffectUsageScope {
                override fun setArg(key: String, arg: Any?) {
                    effectUsage.setArg(key, arg)
                }
            },
        )
        effectUsage.requestCodeNum = requestCode
        validTrack.addEffect(effectUsage)
        effectUsages.add(
            element = effectUsage,
            requestCode = requestCode,
            sinkDescriptionKey = sinkDescriptionKey,
            needRender = render,
        )
        return effectUsage
    }

    override fun addEffect(
        target: IAvTrack,
        position: Timestamp,
        transition: AvTransition,
        sinkDescriptionKey: String,
        render: Boolean,
        transitionUsageScope: IAvTransitionUsageScope.() -> Unit,
    ): IAvTransitionUsage {
        val validTrack = trackList.find { it == target }
            ?: throw IllegalArgumentException("your IAvTrack needs to be returned to you by executing addTrack")
        // A transition is anchored at a time position on the track, not on a clip.
        val availableUsage = AvTransitionUsage(transition, position)

        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[addEffect] IAvTrack transitionUsageScope" +
                "requestCode = $requestCode, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }

        // The transition scope has no members, so the block can only run code with no effect on
        // the usage.
        transitionUsageScope.invoke(
            object : IAvTransitionUsageScope {},
        )
        availableUsage.requestCodeNum = requestCode
        validTrack.addEffect(availableUsage)
        // Transitions go to a separate active set in the context, not to effectUsages.
        context.activeTransitionUsages.add(
            element = availableUsage,
            requestCode = requestCode,
            sinkDescriptionKey = sinkDescriptionKey,
            needRender = render,
        )
        return availableUsage
    }

    override fun modifyEffect(
        transitionUsage: IAvTransitionUsage,
        sinkDescriptionKey: String,
        render: Boolean,
        transitionUsageScope: IAvTransitionUsageScope.() -> Unit,
    ) {
        TODO("Not yet implemented\uff0c 目前能想到的就是 调整特效的时长和挂载轨道上的时间点")
    }

    override fun modifyEffect(
        effectUsage: IAvEffectUsage,
        sinkDescriptionKey: String,
        render: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit,
    ) {
        // A request code is drawn before the lookup, so one is used up even when the usage is
        // unknown and the method returns without any change.
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[modifyEffect] effect name = ${effectUsage.effect.name}, requestCode = $requestCode, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        val validEffectUsage = effectUsages.firstOrNull { it == effectUsage } ?: return
        validEffectUsage.requestCodeNum = requestCode
        // Arguments pass through modifyArg rather than setArg. renderingSuccess later calls
        // mergeArg on every active effect usage.
        effectUsageScope.invoke(
            object : IAvEffectUsageScope {
                override fun setArg(key: String, arg: Any?) {
                    validEffectUsage.modifyArg(key, arg)
                }
            },
        )
        // With render false, the new arguments are stored but no frame is requested.
        if (!render) return

        requestRendering(requestCode, sinkDescriptionKey)
    }

    override fun removeAsset(asset: IAvAsset) {
        GLog.debug(TAG) {
            "[removeAsset]"
        }
        // Only the source URI is passed, so removal is by source alone and ignores the asset type.
        assetManager.removeAsset(asset.source)
    }

    override fun removeClip(track: IAvTrack, clip: IAvClip, sinkDescriptionKey: String) {
        GLog.debug(TAG) {
            "[removeClip]"
        }
        // An unknown track ends the call quietly; an unknown clip is a no-op. A clip found in the
        // active set is detached from this track and then removed from the active set, with true
        // for render.
        val validTrack = trackList.find { it == track } ?: return
        val validClip = clips.find { it == clip }
        validClip?.let {
            validTrack.removeClip(it)
            clips.remove(it, requestCodeIdGenerator.generatorId(), sinkDescriptionKey, true)
        }
    }

    override fun removeEffect(
        target: IAvTrack,
        effectUsage: IAvEffectUsage,
        removeCache: Boolean,
        sinkDescriptionKey: String,
        render: Boolean,
    ): Int {
        // The code is drawn first and returned on every path, so the caller gets a request code
        // even when the track or usage is not found and nothing changes.
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[removeEffect] on track IAvEffectUsage, " +
                " effect name = ${effectUsage.effect.name}, " +
                "requestCode = $requestCode, removeCache = $removeCache, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        val validTrack = trackList.find { it == target } ?: return requestCode
        // The usage is looked up among this track's own effects, so a usage attached to a clip is
        // not found through this overload.
        val validEffectUsage = validTrack.effects.firstOrNull { it == effectUsage }
        validEffectUsage?.let {
            // The cache is dropped by effectCacheKey before the usage is detached, and only when
            // removeCache is true.
            if (removeCache) {
                pipelineScheduler.removeEffectCache(it.effectCacheKey)
            }
            validTrack.removeEffect(it)
            effectUsages.remove(
                element = it,
                requestCode = requestCode,
                sinkDescriptionKey = sinkDescriptionKey,
                needRender = render,
            )
        }
        return requestCode
    }

    override fun removeEffect(
        target: IAvTrack,
        transitionUsage: IAvTransitionUsage,
        removeCache: Boolean,
        sinkDescriptionKey: String,
        render: Boolean,
    ): Int {
        // Unlike the effect overloads, removeCache is not used here; the transition is only
        // detached and removed from the transition set.
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[removeEffect] IAvTrack IAvTransitionUsage, requestCode = $requestCode, removeCache = $removeCache, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        val validTrack = trackList.find { it == target } ?: return requestCode
        val validEffectUsage = validTrack.transitionUsages.firstOrNull { it == transitionUsage }
        validEffectUsage?.let {
            validTrack.removeEffect(it)
            context.activeTransitionUsages.remove(
                element = it,
                requestCode = requestCode,
                sinkDescriptionKey = sinkDescriptionKey,
                needRender = render,
            )
        }
        return requestCode
    }

    override fun removeEffect(
        target: IAvClip,
        effectUsage: IAvEffectUsage,
        removeCache: Boolean,
        sinkDescriptionKey: String,
        render: Boolean,
    ): Int {
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) {
            "[removeEffect] on clip,  effect name = ${effectUsage.effect.name}, requestCode = $requestCode, removeCache = $removeCache, sinkDescriptionKey = $sinkDescriptionKey, render = $render"
        }
        // Same steps as the track overload, but the usage is looked up among the clip's effects.
        val validClip = clips.find { it == target } ?: return requestCode
        val validEffectUsage = validClip.effects.firstOrNull { it == effectUsage }
        validEffectUsage?.let {
            if (removeCache) {
                pipelineScheduler.removeEffectCache(it.effectCacheKey)
            }
            validClip.removeEffect(it)
            effectUsages.remove(
                element = it,
                requestCode = requestCode,
                sinkDescriptionKey = sinkDescriptionKey,
                needRender = render,
            )
        }
        return requestCode
    }

    override fun removeTrack(track: IAvTrack) {
        GLog.debug(TAG) {
            "[removeTrack]"
        }
        val validTrack = trackList.find { it == track } ?: return
        // The track is removed from the active set with a fresh request code, an empty sink key
        // and true for render.
        trackList.remove(validTrack, requestCodeIdGenerator.generatorId(), "", true)
    }

    override fun findAsset(path: Uri, type: IAvAsset.AvAssetType): IAvAsset? {
        return assetManager.findAsset(path, type)
    }

    override fun findTrack(name: String): IAvTrack? {
        return trackList.find { it.name == name }
    }

    /**
     * An unknown clip throws, while a usage that is not on the clip returns -1; otherwise the
     * index comes from the clip's own list.
     */
    override fun indexOfEffect(target: IAvClip, effectUsage: IAvEffectUsage): Int {
        val validClip = clips.find { it == target }
            ?: throw IllegalArgumentException("your IAvClip needs to be returned to you by executing addClip")
        val validEffectUsage = validClip.effects.firstOrNull { it == effectUsage } ?: return -1
        return validClip.indexOfEffect(validEffectUsage)
    }

    override fun setPlaybackEventChanged(onPlaybackEventChanged: (PlaybackEvent) -> Unit) {
        timeline.onPlaybackEventChanged = onPlaybackEventChanged
    }

    /**
     * Requests a frame with no edit and returns the code, so a caller can match it with later
     * results.
     */
    override fun invalidateRendering(sinkDescriptionKey: String): Int {
        val requestCode = requestCodeIdGenerator.generatorId()
        requestRendering(requestCode, sinkDescriptionKey)
        return requestCode
    }

    /**
     * While batchEditing runs, requestRendering returns at once, so edits in the batch submit no
     * frame. The gate is restored in finally, even if the batch throws.
     */
    override fun withRenderingOnce(sinkDescriptionKey: String, batchEditing: IAvEditor.() -> Unit): Int {
        this@AvTrackCompositor.responsiveRendering = false
        val requestCode = requestCodeIdGenerator.generatorId()
        GLog.debug(TAG) { "[withRenderingOnce] begin requestCode = $requestCode isResponsiveRendering = $responsiveRendering sinkDescriptionKey = $sinkDescriptionKey" }
        // The render mode is read before the batch runs. If it was AUTOMATIC_RENDER,
        // resumeRendering sets it back after the batch, in case the batch switched it.
        val blockRenderMode = renderMode
        try {
            batchEditing(this)
        } finally {
            this@AvTrackCompositor.responsiveRendering = true
        }
        if (blockRenderMode == RenderMode.AUTOMATIC_RENDER) {
            this@AvTrackCompositor.resumeRendering()
        }
        this@AvTrackCompositor.responsiveRendering = true
        GLog.debug(TAG) { "[withRenderingOnce] end requestCode = $requestCode isResponsiveRendering = $responsiveRendering sinkDescriptionKey = $sinkDescriptionKey" }
        // A single frame for the whole batch is requested under the code drawn at the start, which
        // is also the return value.
        requestRendering(requestCode, sinkDescriptionKey)
        return requestCode
    }

    /**
     * Cancels and clears only the requests still in the queue; work already handed to the pipeline
     * scheduler goes on, and the render mode stays as it is.
     */
    override fun abortRendering() {
        renderingRequests.forEach {
            it.renderingCancel("AbortRendering")
        }
        renderingRequests.clear()
    }

    /**
     * From now on, each render or sink result, even a failure or a cancel, leads onRenderFinished
     * to request a new frame.
     */
    override fun resumeRendering() {
        renderMode = RenderMode.AUTOMATIC_RENDER
    }

    /**
     * Switches to manual first, so results from the cancelled work below do not ask for more
     * frames.
     */
    override fun suspendRendering() {
        renderMode = RenderMode.MANUAL_RENDER

        // stop processing and clear waiting rendering requests
        pipelineScheduler.cancelAllFrameRenderingRequests("SuspendRendering")
        renderingRequests.forEach {
            it.renderingCancel("SuspendRendering")
        }
        renderingRequests.clear()
    }

    /**
     * Preview is paused first. Switching to manual in suspendRendering ends the automatic
     * re-request loop, and clearing the handlers leaves no listener to call.
     */
    override fun close() {
        timeline.pausePreview()
        abortRendering()
        suspendRendering()
        trackTopologyHandlers.clear()
        timelineChangingHandlers.clear()
    }

    /**
     * An unknown clip throws, and a usage not on the clip does nothing. A found usage gets a fresh
     * requestCodeNum, and the scheduler is then asked, on a work thread, to cancel its running
     * effect.
     */
    override fun cancelEffectRendering(target: IAvClip, effectUsage: IAvEffectUsage) {
        val validClip = clips.find { it == target }
            ?: throw IllegalArgumentException("your IAvClip needs to be returned to you by executing addClip")
        val requestCode = requestCodeIdGenerator.generatorId()
        validClip.effects.firstOrNull {
            it == effectUsage
        }?.run {
            this.requestCodeNum = requestCode
            runOnWorkThread {
                pipelineScheduler.cancelExecutingEffect(this)
            }
        }
    }

    /**
     * Returns early while a withRenderingOnce batch is running, and also when there are no active
     * clips, since there is no clip to render.
     */
    fun requestRendering(requestCode: Int, sinkDescriptionKey: String) {
        if (!this@AvTrackCompositor.responsiveRendering) {
            GLog.warn(TAG) { "[immediatelyRendering] isResponsiveRendering = false, do withRenderingOnce, no need immediatelyRendering" }
            return
        }
        if (clips.isEmpty()) {
            GLog.warn(TAG) { "[immediatelyRendering] clipSet isEmpty no need immediatelyRendering, isResponsiveRendering = ${this@AvTrackCompositor.responsiveRendering}" }
            return
        }
        GLog.debug(TAG) { "<TracingPipeline> [immediatelyRendering] do ---> extractFrameRenderingRequest requestCode = $requestCode sinkDescriptionKey = $sinkDescriptionKey" }
        timeline.sampleTimestamp
        // The timeline builds the request for its current sample from the tracker's state, with
        // this object as the reply for its callbacks.
        val sampleRequest = timeline.makeFrameRenderingRequest(
            avTracker,
            requestCode,
            sinkDescriptionKey,
            this@AvTrackCompositor,
        )
        // The request is put in the queue and then polled at once, so the scheduler receives the
        // head of the queue; that is this request when no other is waiting.
        renderingRequests.offer(sampleRequest)
        GProperty.DEBUG_EDITING_ABILITY
        pipelineScheduler.submitFrameRenderingRequest(renderingRequests.poll())
    }

    /**
     * mergeArg is called on every active effect usage, including usages not touched by this frame,
     * before a new frame may be requested.
     */
    override fun renderingSuccess() {
        GLog.debug(TAG) { "[renderingSuccess]" }
        onRenderFinished {
            effectUsages.forEach {
                it.mergeArg()
            }
        }
    }

    /**
     * Failures and cancels share the same end path: no extra work, then a new request only in
     * automatic mode.
     */
    override fun renderingFailed(errorCode: Int, errorMessage: String) {
        GLog.debug(TAG) { "[renderingFailed] errorCode = $errorCode, errorMessage = $errorMessage" }
        onRenderFinished(null)
    }

    override fun renderingCancel(cause: String) {
        GLog.debug(TAG) { "[renderingCancel] cause = $cause" }
        onRenderFinished(null)
    }

    /**
     * The sink's time and duration go to the timeline's timestamp callback; the callback set in
     * init requests a frame and notifies the timeline listeners.
     */
    override fun sinkSuccess(current: Timestamp, duration: Timestamp) {
        GLog.debug(TAG) { "[sinkSuccess] current = $current, duration = $duration" }
        onRenderFinished {
            timeline.onSampleTimestampChanged(current, duration)
        }
    }

    override fun sinkFailed(errorCode: Int, errorMessage: String) {
        GLog.debug(TAG) { "[sinkFailed] errorCode = $errorCode, errorMessage = $errorMessage" }
        onRenderFinished(null)
    }

    override fun sinkCancel(cause: String) {
        GLog.debug(TAG) { "[sinkCancel] cause = $cause" }
        onRenderFinished(null)
    }

    /**
     * This object reports itself as valid at all times.
     */
    override fun isValidated(): Boolean = true

    /**
     * Listeners are run in the order they were added, after the frame request made for a timestamp
     * change.
     */
    internal fun observeTimelineChanging(handle: () -> Unit) {
        timelineChangingHandlers.add(handle)
    }

    internal fun observeTrackTopologyChanging(handle: () -> Unit) {
        trackTopologyHandlers.add(handle)
    }

    /**
     * The finish work runs before the optional re-request. In AUTOMATIC_RENDER mode each finished
     * request leads to another one with a fresh code and an empty sink key, as long as there are
     * active clips and no batch is running.
     */
    private fun onRenderFinished(function: (() -> Unit)?) {
        function?.invoke()
        if (renderMode == RenderMode.AUTOMATIC_RENDER) {
            requestRendering(
                requestCodeIdGenerator.generatorId(),
                "",
            )
        }
    }

    companion object {
        private const val TAG = "AvTrackCompositor"
    }
}
