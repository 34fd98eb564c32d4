/*
 * Wraps an NvsTimeline, keeps its corrected output size, and adds or removes the engine effects of
 * MeicamTimelineEffect objects. addEffectToTimeline creates the engine effect according to the
 * type and stores it on the effect. removeEffectFromTimeline later uses that stored effect to
 * detach it.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsTimelineVideoFx
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio
import kotlin.math.roundToInt

class MeicamTimeline(val nvsTimeline: NvsTimeline, width: Int, height: Int) {
    companion object {
        const val TAG = "MeicamTimeline"
    }

    /**
     * changeVideoSize tests bit 4 of this value; the default of 1 leaves that bit clear.
     */
    var videoCodecType = 1

    var width: Int = width
        private set

    var height: Int = height
        private set

    fun addEffectToTimeline(meicamTimelineEffect: MeicamTimelineEffect?) {
        var addPackagedTimelineVideoFx: NvsTimelineVideoFx? = null
        if (meicamTimelineEffect == null) {
            GLog.e(TAG, "addEffectToTimeline, meicamTimelineEffect is null")
            return
        }
        val nvsTimeline = nvsTimeline
        nvsTimeline?.let {
            when (meicamTimelineEffect.type) {
                0 -> {
                    addPackagedTimelineVideoFx = it.addPackagedTimelineVideoFx(
                        meicamTimelineEffect.inTime, meicamTimelineEffect.outTime - meicamTimelineEffect.inTime,
                        meicamTimelineEffect.name
                    )
                }
                1 -> {
                    addPackagedTimelineVideoFx = it.addBuiltinTimelineVideoFx(
                        meicamTimelineEffect.inTime, meicamTimelineEffect.outTime - meicamTimelineEffect.inTime,
                        meicamTimelineEffect.name
                    )
                }
                2 -> GLog.e(TAG, "addEffectToTimeline, BaseVideoClipEffect.TYPE_CUSTOMER_FX")
                else -> GLog.e(TAG, "addEffectToTimeline , type not found")
            }
            // This runs for every type, so an unsupported type leaves nvsTimelineVideoFx null, and
            // the sticker sync below then logs and returns.
            meicamTimelineEffect.nvsTimelineVideoFx = addPackagedTimelineVideoFx
            if (meicamTimelineEffect is MeicamStickerEffect) {
                // This must follow the assignment, because syncPropertyToNvs reads
                // nvsTimelineVideoFx. The scene size comes from the timeline's videoRes, not from
                // this class's width and height.
                meicamTimelineEffect.syncPropertyToNvs(it.videoRes.imageWidth, it.videoRes.imageHeight)
            }
        }
    }

    fun changeVideoSize(f: Float, f2: Float) {
        // Rounds to the nearest value, so 1079.6f becomes 1080.
        changeVideoSize(f.roundToInt(), f2.roundToInt())
    }

    fun changeVideoSize(i: Int, i2: Int) {
        // The third argument is true when bit 4 of videoCodecType is clear. The stored size and
        // the engine size both take the corrected values, which may differ from the requested
        // ones.
        val correctSize = VideoRatio.correctSize(i, i2, videoCodecType and 4 != 4)
        this.width = correctSize.width
        this.height = correctSize.height
        nvsTimeline.changeVideoSize(this.width, this.height)
        GLog.d(
            TAG,
            "changeVideoSize before w: h = " +
                i +
                ": " +
                i2 +
                ", after width = " +
                this.width +
                " height = " +
                this.height
        )
    }

    fun removeEffectFromTimeline(meicamTimelineEffect: MeicamTimelineEffect?) {
        if (meicamTimelineEffect != null) {
            nvsTimeline.removeTimelineVideoFx(meicamTimelineEffect.nvsTimelineVideoFx)
        }
    }
}
