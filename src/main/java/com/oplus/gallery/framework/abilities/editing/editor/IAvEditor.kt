package com.oplus.gallery.framework.abilities.editing.editor

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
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

/**
 * A Editor handles all operations for elements and can
 * creates snapshots and rendering.
 */
interface IAvEditor {
    /**
     * This is a val, so callers can read the timeline through this interface but cannot replace
     * it. Clip and transition positions in this interface are given as Timestamp values, and
     * addClip defaults to Timestamp.ZERO.
     */
    val timeline: IAvTimeline

    /**
     * Check if the [IAvTrack]s are validated.
     *
     * @return true if there is valid [IAvTrack].
     */
    fun isValidated(): Boolean

    /**
     * Find track by the given name.
     *
     * @param name The name of track.
     * @return The track if found.
     */
    fun findTrack(name: String): IAvTrack?

    /**
     * Add new track.
     *
     * @param name The name of track.
     * @param mediaType The media type of track.
     * @return The created track.
     */
    fun addTrack(name: String, mediaType: IAvTrack.AvTrackType): IAvTrack

    /**
     * Remove an existing track.
     *
     * @param track The track to be removed.
     */
    fun removeTrack(track: IAvTrack)

    /**
     * Find asset by the media uri.
     *
     * @param uri The uri of media represented.
     * @param assetType The type of asset.
     * @return The asset if found.
     */
    fun findAsset(uri: Uri, assetType: IAvAsset.AvAssetType): IAvAsset?

    /**
     * Add bitmap asset.
     *
     * @param bitmap The bitmap at specified timestamp.
     * @return The created asset.
     */
    fun addAsset(bitmap: Bitmap): IAvAsset

    /**
     * Add resource asset.
     *
     * @param resId Resource id of raw.
     * @return The created asset.
     */
    fun addAsset(resId: Int): IAvAsset

    /**
     * Add byte array asset.
     *
     * @param byteArray Byte array of bitmap.
     * @return The created asset.
     */
    fun addAsset(byteArray: ByteArray): IAvAsset

    /**
     * Add system asset.
     *
     * @param uri The uri of media represented.
     * @param packageName Package of provider.
     * @param assetType The type of asset.
     * @return The created asset.
     */
    fun addAsset(uri: Uri, packageName: String?, assetType: IAvAsset.AvAssetType): IAvAsset

    /**
     * Remove an existing asset.
     *
     * @param asset The asset to be removed.
     */
    fun removeAsset(asset: IAvAsset)

    /**
     * Add clip for assigned track.
     *
     * @param track The target track of operation.
     * @param asset The asset of clip.
     * @param position The position of clip. Default to [Timestamp.ZERO].
     * @param name The name of clip.
     * @return The clip created.
     */
    fun addClip(track: IAvTrack, asset: IAvAsset, position: Timestamp = Timestamp.ZERO, name: String = ""): IAvClip

    /**
     * Remove clip from assigned track.
     *
     * @param track The target track of operation.
     * @param clip The clip to be removed.
     * @param name The name of clip to be removed.
     */
    fun removeClip(track: IAvTrack, clip: IAvClip, name: String = "")

    /**
     * Add effect for clip. The effect will append on the last of current effect list.
     *
     * @param clip The target clip of operation.
     * @param effect The effect to be added.
     * @param name The name of effect usage.
     * @param specEnabled Whether current effect is usable.
     * @param usageScope The usage scope to specialize effect.
     * @return The effect usage created.
     */
    fun addEffect(
        clip: IAvClip,
        effect: AvEffect,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage

    /**
     * Add effect for clip.
     *
     * @param clip The target clip of operation.
     * @param index The index to be inserted.
     * @param effect The effect to be added.
     * @param name The name of effect usage.
     * @param specEnabled Whether current effect is usable.
     * @param usageScope The usage scope to specialize effect.
     * @return The effect usage created.
     */
    fun addEffect(
        clip: IAvClip,
        index: Int,
        effect: AvEffect,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage

    /**
     * Add effect for track.The effect will append on the last of current effect list.
     *
     * @param track The target track of operation.
     * @param effect The effect to be added.
     * @param name The name of effect usage.
     * @param specEnabled Whether current effect is usable.
     * @param usageScope The usage scope to specialize effect.
     * @return The effect usage created.
     */
    fun addEffect(
        track: IAvTrack,
        effect: AvEffect,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvEffectUsageScope.() -> Unit
    ): IAvEffectUsage

    /**
     * Add transition for clip.
     *
     * @param track The target track of operation.
     * @param position The transition position.
     * @param transition The transition to be added.
     * @param name The name of effect usage.
     * @param specEnabled Whether current effect is usable.
     * @param usageScope The usage scope to specialize effect.
     * @return The transition usage created.
     */
    fun addEffect(
        track: IAvTrack,
        position: Timestamp,
        transition: AvTransition,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvTransitionUsageScope.() -> Unit
    ): IAvTransitionUsage

    /**
     * Remove effect for usage index.
     *
     * @param clip The target clip of operation.
     * @param usage Effect usage to be operated.
     * @param removeChildren Remove children effects before the target usage.
     * @param name The name of effect usage to be removed.
     * @param applyEffect Whether or to reapply all the effects. Default to true.
     * @return The effect removed.
     */
    fun removeEffect(
        clip: IAvClip,
        usage: IAvEffectUsage,
        removeChildren: Boolean = false,
        name: String = "",
        applyEffect: Boolean = true
    ): Int

    /**
     * Remove effect for index.
     *
     * @param track The target track of operation.
     * @param usage Effect usage to be operated.
     * @param removeChildren Remove children effects before the target usage.
     * @param name The name of effect usage to be removed.
     * @param applyEffect Whether or to reapply all the effects. Default to true.
     * @return The effect removed.
     */
    fun removeEffect(
        track: IAvTrack,
        usage: IAvEffectUsage,
        removeChildren: Boolean = false,
        name: String = "",
        applyEffect: Boolean = true
    ): Int

    /**
     * Remove transition from track.
     *
     * @param track The target track of operation.
     * @param usage Transition usage to be operated.
     * @param removeChildren Remove children effects before the target usage.
     * @param name The name of transition usage to be removed.
     * @param applyEffect Whether or to reapply all the effects. Default to true.
     * @return The transition removed.
     */
    fun removeEffect(
        track: IAvTrack,
        usage: IAvTransitionUsage,
        removeChildren: Boolean = false,
        name: String = "",
        applyEffect: Boolean = true
    ): Int

    /**
     * Modify effect configurations.
     *
     * @param usage The effect usage to be changed.
     * @param name The name of effect configuration.
     * @param specEnabled Specialize whether current effect is usable.
     * @param usageScope The usage scope to specialize configuration.
     */
    fun modifyEffect(
        usage: IAvEffectUsage,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvEffectUsageScope.() -> Unit
    )

    /**
     * Modify effect configurations.
     *
     * @param usage The transition usage to be changed.
     * @param name The name of effect configuration.
     * @param specEnabled Specialize whether current effect is usable.
     * @param usageScope The usage scope to specialize configuration.
     */
    fun modifyEffect(
        usage: IAvTransitionUsage,
        name: String = "",
        specEnabled: Boolean = true,
        usageScope: IAvTransitionUsageScope.() -> Unit
    )

    /**
     * Query the position effect on clip.
     *
     * @param clip The target clip of operation.
     * @param effectUsage Effect usage to be queued.
     * @return The effect index.
     */
    fun indexOfEffect(
        clip: IAvClip,
        effectUsage: IAvEffectUsage
    ): Int

    /**
     * Cancel rendering an effect.
     *
     * @param clip The target clip of operation.
     * @param effectUsage Effect usage to be rendering canceled.
     */
    fun cancelEffectRendering(
        clip: IAvClip,
        effectUsage: IAvEffectUsage
    )

    /**
     * Perform only one time with specified rendering.
     *
     * @param renderingTag Association tag of rendering.
     * @param performer The performance operator.
     * @return The result of performer.
     */
    fun withRenderingOnce(renderingTag: String = "", performer: (IAvEditor) -> Unit): Int

    /**
     * Suspend all the rendering after performer.
     */
    fun suspendRendering()

    /**
     * Resume all the rendering after performer.
     */
    fun resumeRendering()

    /**
     * Abort all the editor operations and rendering.
     */
    fun abortRendering()

    /**
     * Invalidate all the rendering after performer.
     *
     * @param renderingTag Association tag of rendering.
     * @return specified rendering invalidated
     */
    fun invalidateRendering(renderingTag: String = ""): Int

    /**
     * Set the callback for playback events.
     *
     * @param event Callback of playback.
     */
    fun setPlaybackEventChanged(event: (PlaybackEvent) -> Unit)
}
