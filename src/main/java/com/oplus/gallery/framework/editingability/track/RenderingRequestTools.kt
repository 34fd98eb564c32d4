/*
 * Turns a timeline's tracks into a frame rendering request and looks up cached effect results for
 * a layer. makeFrameRenderingRequest samples the timeline once and asks the tracker for each
 * track's clips and transition at that time. It maps each clip to a layer whose asset time comes
 * from calcAssetTimestampFromClipTimestamp. attachLayerCachedResources first writes a cumulative
 * cache key onto every effect usage. It then searches those usages from last to first for one
 * whose result the frame accessor holds as a texture or bitmap.
 */
package com.oplus.gallery.framework.editingability.track

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.timeline.IAvTimeline
import com.oplus.gallery.framework.editingability.pipeline.AssetFrameAccessor
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

private const val TAG = "RenderingRequestTools"

/**
 * Maps a clip-relative time to a time inside the source asset by adding assetStart, and both ends
 * of 0..trackDuration are accepted. For example, assetStart 2s and timestampInClip 1.5s give 3.5s,
 * while a time past trackDuration gives Timestamp.INVALID.
 */
fun IAvClip.calcAssetTimestampFromClipTimestamp(timestampInClip: Timestamp): Timestamp {
    val validRange = Timestamp.ZERO..trackDuration
    return if (validRange.contains(timestampInClip)) {
        // 需要 + 上自身的起始时间
        Timestamp(assetStart + timestampInClip)
    } else {
        Timestamp.INVALID
    }
}

/**
 * Builds one request carrying the timeline's editing state and the caller's reply, sink key and
 * request code, with one track request per track that has a clip at the sample time.
 */
fun IAvTimeline.makeFrameRenderingRequest(
    avTracker: IAvTracker,
    requestCode: Int,
    sinkDescriptionKey: String,
    frameRenderingReply: IFrameRenderingReply,
): FrameRenderingRequest {
    // Read once, so every track and layer is built for the same timestamp.
    val pts = sampleTimestamp
    return FrameRenderingRequest.Builder()
        .setPresentationTimestamp(pts)
        .setSinkDescriptionKey(sinkDescriptionKey)
        .setRequestCode(requestCode)
        .setFrameRenderingReply(frameRenderingReply)
        .setState(editingState)
        .apply {
            for (track in avTracker.tracks) {
                // TrackRenderingRequest.Builder.build rejects an empty layer list, so a track with
                // no clip at pts is skipped.
                val findClipByTimestamp = avTracker.findClipByTimestamp(track, pts)
                if (findClipByTimestamp.none()) continue
                appendTrackRenderingRequest {
                    setPresentationTimestamp(pts)
                    // Each clip found at pts becomes its own layer.
                    findClipByTimestamp.forEach { clip ->
                        appendTrackRenderingRequest {
                            setLayerType(track.type.toLayerType())
                            // pts minus trackPosition gives the time within the clip, which is
                            // then turned into an asset time. For example, a clip placed at 5s
                            // with assetStart 1s, sampled at pts 7s, reads the asset at 3s if its
                            // trackDuration is at least 2s.
                            setReferencedAsset(clip.assetRef.asset, clip.calcAssetTimestampFromClipTimestamp(pts - clip.trackPosition))
                            // Keeps the clip's effect order in the layer.
                            for (avEffect in clip.effects) {
                                appendEffect(avEffect)
                            }
                        }
                    }
                    // A transition is attached only when the tracker reports one for this track at
                    // pts. Otherwise the track request's transition stays null.
                    avTracker.findTransitionByTimestamp(track, pts)?.let { setAvTransition(it) }
                }
            }
        }
        .build()
}

/**
 * An exhaustive one-to-one mapping, so a new track type without a branch here stops compilation.
 */
fun IAvTrack.AvTrackType.toLayerType(): AvLayerType {
    return when (this) {
        IAvTrack.AvTrackType.VIDEO -> AvLayerType.VIDEO
        IAvTrack.AvTrackType.AUDIO -> AvLayerType.AUDIO
        IAvTrack.AvTrackType.SUBTITLE -> AvLayerType.SUBTITLE
    }
}

/**
 * Returns the key of the cache hit and its index in effectUsageList. It also returns either a GPU
 * texture id with size and color space, or a cached bitmap with an optional HDR gain bitmap. With
 * no hit, the key is empty and the index is 0, so only the empty key tells a miss apart from a hit
 * on the first effect.
 */
fun attachLayerCachedResources(
    frame: LayerRenderingRequest.LayerSource,
    effectUsageList: List<AvEffectUsage>,
    assetFrameAccessor: AssetFrameAccessor,
    avResolution: AvResolution,
    skipGain: Boolean,
    requestCode: Int,
): LayerRenderingRequest.LayerRequestCacheData {
    // Gives each usage a key that extends the previous usage's key, so a key names every effect up
    // to and including that usage. For example, with effects A then B, B's key is A's key followed
    // by &effectName=B& and B's overlay key. Each gain key is that key plus &HDR.
    fun generateEffectCacheKey(): StringBuilder {
        val key = StringBuilder(buildString {
            append("cache://")
            append("layer")
            // Only the source's hash code goes into the key.
            val sourceWithoutCodeHit = frame.assetReference.source
            append("?")
            append("source=${sourceWithoutCodeHit.hashCode()}")
            append("&")
            append("timestamp=${frame.position.toUSec()}")
            append("&")
            append("resolution=$avResolution")
        })
        var uiOverlayKeyPreUpdateTs = 0L
        var shouldCachedFinalUpdated = true
        // Tracks the usage whose lastModified is strictly newest, starting above 0, and copies
        // that usage's shouldCached onto the last usage. If no lastModified exceeds 0, the last
        // usage is set to true.
        effectUsageList.forEachIndexed { index, effectUsage ->
            if (effectUsage.lastModified > uiOverlayKeyPreUpdateTs) {
                shouldCachedFinalUpdated = effectUsage.shouldCached
                uiOverlayKeyPreUpdateTs = effectUsage.lastModified
            }
            if (index == effectUsageList.lastIndex) {
                effectUsage.shouldCached = shouldCachedFinalUpdated
            }
            key.append("&").append("effectName=").append(effectUsage.effect.name)
                .append("&").append(effectUsage.uiOverlayKey).toString().also {
                    effectUsage.effectCacheKey = it
                    effectUsage.gainBitmapKey = effectUsage.effectCacheKey + "&HDR"
                }
            GLog.debug(TAG) {
                "<TracingPipeline> [generateEffectCacheKey] effectUsage hashCode=${effectUsage.hashCode()}, " +
                    "effectCacheKey=${effectUsage.effectCacheKey}, " +
                    "gainBitmapCacheKey=${effectUsage.gainBitmapKey}, " +
                    "[ effectName = ${effectUsage.effect.name}, " +
                    "shouldCached = ${effectUsage.shouldCached} ]"
            }
        }
        return key
    }

    // Every result defaults to a miss: zero texture ids, empty sizes, and null bitmaps and color
    // space.
    var effectGpuCacheValue = 0
    var effectSize = Size(0, 0)
    var gainBitmapSize = Size(0, 0)
    var speculativeCodeSourceIndex = -1
    var effectCacheKey = ""
    var gainBitmap: Bitmap? = null
    var colorSpace: ColorSpace? = null
    var hasLogPrinted = true
    var cacheBitmap: Bitmap? = null
    var gainGpuCacheValue = 0
    // Searching the reversed list tries the latest effect first, so the first hit has the longest
    // cumulative key that is cached.
    generateEffectCacheKey().let { key ->
        effectUsageList.asReversed().let { usageList ->
            for ((index, usage) in usageList.withIndex()) {
                // debug 模式下，只打印一次首个 effect 的缓存 key
                if (hasLogPrinted && GProperty.DEBUG_EDITING_ABILITY) {
                    GLog.debug(TAG) { "[getEffectBitmapCache], requestCode = $requestCode Frame rendering " +
                        "effectsKey :${usage.effectCacheKey}" }
                    hasLogPrinted = false
                }
                // A texture hit sets the id, size and color space. A texture id of 0 or less falls
                // through to the bitmap cache.
                assetFrameAccessor.getTexture(usage.getEffectGpuCacheKey())?.let {
                    effectGpuCacheValue = it.first
                    effectSize = it.second
                    colorSpace = it.third
                }
                // Unlike the effect texture values, the gain texture values are reset to 0 and an
                // empty size when absent.
                assetFrameAccessor.getTexture(usage.getGainGpuCacheKey()).let {
                    gainGpuCacheValue = it?.first ?: 0
                    gainBitmapSize = it?.second ?: Size(0, 0)
                }
                if (effectGpuCacheValue <= 0) {
                    cacheBitmap = assetFrameAccessor.getBitmap(usage.effectCacheKey)
                    if (cacheBitmap == null) {
                        GLog.debug(TAG) { "[getEffectBitmapCache], requestCode = $requestCode " +
                            "no cache hit effectCacheKey:${usage.effectCacheKey}" }
                        // A missing bitmap moves the search to the usage one step earlier in the
                        // chain.
                        continue
                    }
                    if (cacheBitmap?.isRecycled == true) {
                        GLog.error(TAG) { "[getEffectBitmapCache], bitmap recycled" }
                        // A recycled bitmap is dropped and treated as a miss.
                        cacheBitmap = null
                        continue
                    }

                    GLog.debug(TAG) {"[getEffectBitmapCache], requestCode = $requestCode " +
                        "hitting cache, effectCacheKey:${usage.effectCacheKey}, cacheBitmap:$cacheBitmap"}
                    cacheBitmap?.let {
                        colorSpace = it.colorSpace
                    }
                    // HDR 链路的gainmap的处理
                    if (!skipGain) {
                        // A missing or recycled gain bitmap is logged and left null, but the
                        // effect bitmap still counts as a hit. With skipGain set, gainBitmap stays
                        // null.
                        val hdrGainBitmap = assetFrameAccessor.getBitmap(usage.gainBitmapKey)
                        gainBitmap = when {
                            hdrGainBitmap == null -> {
                                GLog.error(TAG) { "[getEffectBitmapCache], gain bitmap is null" }
                                null
                            }
                            hdrGainBitmap.isRecycled -> {
                                GLog.error(TAG) { "[getEffectBitmapCache], gain bitmap recycled" }
                                null
                            }
                            else -> hdrGainBitmap
                        }
                    }
                } else {
                    GLog.debug(TAG) {"[getEffectBitmapCache], requestCode = $requestCode " +
                        "hitting cache, effectCacheKey:${usage.effectCacheKey} TextureId:$effectGpuCacheValue"}
                }
                // Reached only on a hit, it records the index in the reversed list and stops the
                // search.
                speculativeCodeSourceIndex = index
                break
            }
            if (speculativeCodeSourceIndex == -1) {
                effectCacheKey = ""
                speculativeCodeSourceIndex = 0
            } else {
                effectCacheKey = usageList[speculativeCodeSourceIndex].effectCacheKey
                // Converts the reversed index back to a forward one. For example, with 4 usages a
                // hit at reversed index 1 becomes effectUsageList index 2, the third effect.
                speculativeCodeSourceIndex = effectUsageList.size - 1 - speculativeCodeSourceIndex
            }
        }
    }

    return LayerRenderingRequest.LayerRequestCacheData(effectCacheKey, speculativeCodeSourceIndex, cacheBitmap,
        gainBitmap, effectGpuCacheValue, effectSize, gainGpuCacheValue, gainBitmapSize, colorSpace)
}

/**
 * For example, effects named A, B and C give "A --> B --> C".
 */
fun List<AvEffectUsage>.showAllEffectName() = this.map { it.effect }.joinToString(" --> ") { it.name }

fun mergeUIOverlayArg(effectUsage: AvEffectUsage) {
    effectUsage.mergeArg()
}
