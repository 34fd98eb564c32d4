/*
 * Turns a StickerInfo into a MeicamStickerEffect placed on the shared MeicamTimeline and records
 * it, so that re-alignment and removal can reach every sticker added. setTimeline must come first;
 * otherwise the lateinit timeline throws on the first apply or remove. The in and out times come
 * from a chosen clip, or are clamped to the track end according to withClip and the extraFlags
 * bits.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import com.meicam.sdk.NvsClip
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.StickerInfo
import com.oplus.gallery.videoeditorpage.engine.BaseVideoTimelineEffect
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoSticker
import java.util.ArrayList

class MeicamVideoSticker : IGalleryVideoSticker {
    /**
     * Holds each sticker added since the last removeVideoSticker; only MeicamTimelineEffect
     * entries are re-aligned or removed.
     */
    private var effects = ArrayList<BaseVideoTimelineEffect>()
    private lateinit var timeline: MeicamTimeline

    override fun applyVideoSticker(stickerInfo: StickerInfo) {
        GLog.d(TAG, "applyVideoSticker")
        var stickerIn = stickerInfo.inTime
        var stickerOut = stickerInfo.outTime
        val nvsTimeline = timeline.nvsTimeline
        val videoTrack: NvsVideoTrack = nvsTimeline.getVideoTrackByIndex(0)
        // -2 picks the last clip, for example index 2 when the track has 3 clips.
        val withClip =
            if (stickerInfo.withClip == -2) videoTrack.getClipCount() - 1 else stickerInfo.withClip
        val trackOut: Long = videoTrack.getDuration()
        val clipCount: Int = videoTrack.getClipCount()
        // A valid clip index makes the sticker span that clip's timeline range, overriding the info's
        // own times.
        if (withClip >= 0 && withClip < clipCount) {
            val clip: NvsClip = videoTrack.getClipByIndex(withClip)
            stickerIn = clip.getInPoint()
            stickerOut = clip.getOutPoint()
        } else if ((stickerInfo.extraFlags and 1) > 0
            || (stickerInfo.withClip == -1 && stickerOut >= trackOut)
        ) {
            // Reached only without a valid clip index: flag bit 1, or withClip -1 with an out time
            // at or past the track end, clamps to the duration, so out 12000 on a 10000 track
            // becomes 10000.
            stickerOut = trackOut
        }
        // Rejects a negative start and an empty or reversed span.
        if (stickerIn < 0 || stickerOut <= stickerIn) {
            GLog.e(
                TAG,
                "applyVideoSticker, illegal in/out time: " + stickerIn + " , " +
                        stickerOut + "  with index:" + stickerInfo.withClip
            )
            return
        }
        // Bit 1 wins over bit 2, so flags 3 give repeat mode 1.
        var repeatModel: Int = 0
        if (stickerInfo.extraFlags and 1 > 0) {
            repeatModel = 1
        } else if (stickerInfo.extraFlags and 2 > 0) {
            repeatModel = 2
        }
        // Only type 0 creates an effect; other types pass the checks but add nothing.
        if (stickerInfo.stickerType == 0) {
            val effect = MeicamStickerEffect(
                stickerInfo.filePath
            )
            effect.setSize(stickerInfo.width, stickerInfo.height)
            effect.inTime = stickerIn
            effect.outTime = stickerOut
            effect.setRepeatType(repeatModel)
            timeline.addEffectToTimeline(effect)
            effects.add(effect)
        }
    }

    override fun reAlignVideoSticker(timeStamp: Long) {
        for (effect in effects) {
            if (effect is MeicamTimelineEffect) {
                effect.reAlignVideoSticker(timeStamp)
            }
        }
    }

    /**
     * Each effect is taken off the timeline before the list is cleared, so removal does not
     * repeat.
     */
    override fun removeVideoSticker() {
        for (effect in effects) {
            if (effect is MeicamTimelineEffect) {
                val timelineEffect = effect as MeicamTimelineEffect
                timeline.nvsTimeline.removeTimelineVideoFx(timelineEffect.getNvsTimelineVideoFx())
            }
        }
        effects.clear()
    }

    fun setTimeline(timeline: MeicamTimeline) {
        this.timeline = timeline
    }

    companion object {
        private const val TAG = "MeicamVideoSticker"
    }
}
