/*
 * Implements IAvEditor as a thin facade: every override forwards its arguments, unchanged, to a
 * single AvTrackCompositor and returns that compositor's result. Assets, tracks, clips, effects,
 * transitions, rendering control and playback callbacks therefore all live in the compositor. The
 * editor holds no state besides that one reference. The compositor is either supplied by the
 * caller or built from the constructor's other arguments. Closing the editor closes the
 * compositor, so the editor's lifetime bounds the compositor it wraps.
 */
package com.oplus.gallery.framework.editingability.editor

import android.graphics.Bitmap
import android.net.Uri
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
import com.oplus.gallery.framework.editingability.context.AvContext
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler
import com.oplus.gallery.framework.editingability.sink.AvSinkManager
import com.oplus.gallery.framework.editingability.track.AvTrackCompositor
import java.io.Closeable

/**
 * The five leading parameters are not properties; only the default expression for trackCompositor
 * reads them. When a caller passes its own compositor, those arguments have no effect here.
 */
class AvEditor(
    context: AvContext,
    requestCodeIdGenerator: IntIncrementGenerator,
    assetManager: AvAssetManager,
    pipelineScheduler: AvPipelineScheduler,
    sinkManager: AvSinkManager,
    private val trackCompositor: AvTrackCompositor = AvTrackCompositor(
        context = context,
        assetManager = assetManager,
        sinkManager = sinkManager,
        pipelineScheduler = pipelineScheduler,
        requestCodeIdGenerator = requestCodeIdGenerator
    )
) : IAvEditor, Closeable {

    /**
     * This is a getter rather than a stored value, so each read asks the compositor again and sees
     * whatever timeline it currently exposes.
     */
    override val timeline: IAvTimeline
        get() = trackCompositor.timeline

    override fun isValidated(): Boolean = trackCompositor.isValidated()

    /**
     * There are four addAsset overloads, taking a resource id, a Uri with an optional name and a
     * type, raw bytes, or a Bitmap. Each returns the IAvAsset the compositor gives back, and
     * handling of repeated or bad input is left to the compositor.
     */
    override fun addAsset(resourceId: Int): IAvAsset {
        return trackCompositor.addAsset(resourceId)
    }

    override fun addAsset(path: Uri, name: String?, type: IAvAsset.AvAssetType): IAvAsset {
        return trackCompositor.addAsset(path, name, type)
    }

    override fun addAsset(bytes: ByteArray): IAvAsset {
        return trackCompositor.addAsset(bytes)
    }

    override fun addAsset(bitmap: Bitmap): IAvAsset {
        return trackCompositor.addAsset(bitmap)
    }

    /**
     * The result is nullable, so callers must handle the compositor finding no asset for this Uri
     * and type.
     */
    override fun findAsset(path: Uri, type: IAvAsset.AvAssetType): IAvAsset? {
        return trackCompositor.findAsset(path, type)
    }

    override fun removeAsset(asset: IAvAsset) {
        trackCompositor.removeAsset(asset)
    }

    /**
     * Named arguments keep the call correct even if the compositor orders its parameters
     * differently. findTrack below also takes a track name.
     */
    override fun addTrack(name: String, type: IAvTrack.AvTrackType): IAvTrack {
        return trackCompositor.addTrack(
            name = name,
            type = type
        )
    }

    override fun findTrack(name: String): IAvTrack? {
        return trackCompositor.findTrack(name)
    }

    override fun removeTrack(track: IAvTrack) {
        trackCompositor.removeTrack(track)
    }

    /**
     * The editor's track parameter goes into the compositor's target slot. The same
     * sinkDescriptionKey string is passed along with clip and effect changes, and removeClip below
     * takes it too.
     */
    override fun addClip(
        track: IAvTrack,
        fromAsset: IAvAsset,
        position: Timestamp,
        sinkDescriptionKey: String,
    ): IAvClip {
        return trackCompositor.addClip(
            target = track,
            fromAsset = fromAsset,
            position = position,
            sinkDescriptionKey = sinkDescriptionKey
        )
    }

    override fun removeClip(track: IAvTrack, clip: IAvClip, sinkDescriptionKey: String) {
        trackCompositor.removeClip(track = track, clip = clip, sinkDescriptionKey = sinkDescriptionKey)
    }

    /**
     * This transition overload places the transition on a track at a Timestamp rather than on a
     * clip. Its arguments go by position, so the compositor's signature must keep this order. The
     * scope lambda is passed on without being invoked here.
     */
    override fun addEffect(
        track: IAvTrack,
        position: Timestamp,
        transition: AvTransition,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        transitionUsageScope: IAvTransitionUsageScope.() -> Unit
    ): IAvTransitionUsage {
        return trackCompositor.addEffect(track, position, transition, sinkDescriptionKey, renderEnabled, transitionUsageScope)
    }

    /**
     * This clip overload takes an explicit index. indexOfEffect below returns an Int index for a
     * usage on a clip, which fits this parameter.
     */
    override fun addEffect(
        clip: IAvClip,
        index: Int,
        effect: AvEffect,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage {
        return trackCompositor.addEffect(clip, index, effect, sinkDescriptionKey, renderEnabled, effectUsageScope)
    }

    /**
     * This is the indexed clip overload without an index, so where the effect lands is left to the
     * compositor.
     */
    override fun addEffect(
        clip: IAvClip,
        effect: AvEffect,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage {
        return trackCompositor.addEffect(clip, effect, sinkDescriptionKey, renderEnabled, effectUsageScope)
    }

    /**
     * Attaches the effect to a whole track instead of one clip. The returned usage is what the
     * track removeEffect overload and modifyEffect take later.
     */
    override fun addEffect(
        track: IAvTrack,
        effect: AvEffect,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage {
        return trackCompositor.addEffect(track, effect, sinkDescriptionKey, renderEnabled, effectUsageScope)
    }

    /**
     * Forwards with named arguments, mapping clip onto the compositor's target parameter.
     */
    override fun indexOfEffect(clip: IAvClip, effectUsage: IAvEffectUsage): Int {
        return trackCompositor.indexOfEffect(target = clip, effectUsage = effectUsage)
    }

    override fun removeEffect(
        clip: IAvClip,
        effectUsage: IAvEffectUsage,
        renderEnabled: Boolean,
        sinkDescriptionKey: String,
        allowReintroduce: Boolean
    ): Int {
        // Passed by position: the compositor names the same slots differently (removeCache,
        // sinkDescriptionKey, render), so mind the order of the two Boolean flags.
        return trackCompositor.removeEffect(clip, effectUsage, renderEnabled, sinkDescriptionKey, allowReintroduce)
    }

    override fun removeEffect(
        track: IAvTrack,
        transitionUsage: IAvTransitionUsage,
        renderEnabled: Boolean,
        sinkDescriptionKey: String,
        allowReintroduce: Boolean
    ): Int {
        // The transition overload takes the same two Boolean flags in the same order.
        return trackCompositor.removeEffect(track, transitionUsage, renderEnabled, sinkDescriptionKey, allowReintroduce)
    }

    /**
     * Changes an existing usage through the scope lambda instead of removing and re-adding it.
     * Here the key comes before the Boolean flag, the reverse of the removeEffect overloads.
     */
    override fun modifyEffect(
        effectUsage: IAvEffectUsage,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        effectUsageScope: IAvEffectUsageScope.() -> Unit
    ) {
        trackCompositor.modifyEffect(effectUsage, sinkDescriptionKey, renderEnabled, effectUsageScope)
    }

    override fun removeEffect(
        track: IAvTrack,
        effectUsage: IAvEffectUsage,
        renderEnabled: Boolean,
        sinkDescriptionKey: String,
        allowReintroduce: Boolean
    ): Int {
        // The same two Boolean flags follow here, in the same order.
        return trackCompositor.removeEffect(track, effectUsage, renderEnabled, sinkDescriptionKey, allowReintroduce)
    }

    override fun modifyEffect(
        transitionUsage: IAvTransitionUsage,
        sinkDescriptionKey: String,
        renderEnabled: Boolean,
        transitionUsageScope: IAvTransitionUsageScope.() -> Unit
    ) {
        trackCompositor.modifyEffect(transitionUsage, sinkDescriptionKey, renderEnabled, transitionUsageScope)
    }

    /**
     * Unlike the add and remove calls, this takes no sink key; it names only the clip and the
     * usage whose rendering is cancelled.
     */
    override fun cancelEffectRendering(
        clip: IAvClip,
        effectUsage: IAvEffectUsage
    ) {
        trackCompositor.cancelEffectRendering(
            target = clip,
            effectUsage = effectUsage
        )
    }

    /**
     * Returns the compositor's Int unchanged. withRenderingOnce and all three removeEffect
     * overloads pass their Int results through the same way.
     */
    override fun invalidateRendering(sinkDescriptionKey: String): Int {
        return trackCompositor.invalidateRendering(sinkDescriptionKey)
    }

    /**
     * suspendRendering, abortRendering and resumeRendering take no arguments and only forward the
     * call, so any ordering rules among them live in the compositor.
     */
    override fun suspendRendering() {
        trackCompositor.suspendRendering()
    }

    override fun abortRendering() {
        trackCompositor.abortRendering()
    }

    override fun resumeRendering() {
        trackCompositor.resumeRendering()
    }

    /**
     * The callback goes straight to the compositor; the editor keeps no copy of it.
     */
    override fun setPlaybackEventChanged(onPlaybackEventChanged: (PlaybackEvent) -> Unit) {
        trackCompositor.setPlaybackEventChanged(onPlaybackEventChanged)
    }

    /**
     * The block is typed with an IAvEditor receiver but is handed to the compositor unrun. When it
     * runs, how often, and on which receiver are decided there.
     */
    override fun withRenderingOnce(
        sinkDescriptionKey: String,
        withRenderingOnce: IAvEditor.() -> Unit
    ): Int {
        return trackCompositor.withRenderingOnce(sinkDescriptionKey, withRenderingOnce)
    }

    /**
     * Because the class is Closeable, it works with use {}. Later calls on the editor still reach
     * the now-closed compositor.
     */
    override fun close() {
        trackCompositor.close()
    }
}
