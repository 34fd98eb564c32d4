/*
 * Applies colour filters to every clip on video track 0 of the timeline given to setTimeline;
 * until that is called, every apply and remove call fails or does nothing. setFilter is the main
 * entry. If the FilterInfo has a non-empty filePath, it installs that file as a LUT effect at an
 * effect slot through applyLutFx, insertEffect and insertEffectToNvsObj. Otherwise removeFilter
 * clears that slot. The class remembers the applied info, LUT path and slot index, so resetFilter,
 * isFilterChanged and the interface getters can report or re-apply them.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import android.text.TextUtils
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo
import com.oplus.gallery.videoeditorpage.engine.BaseVideoClipEffect
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoFilter

class MeicamVideoFilter : IGalleryVideoFilter {
    /**
     * Slot index last passed to applyLutFx; currentFilterIndex exposes it.
     */
    private var filterIndex: Int = 0
    /**
     * Stays null until setTimeline; each operation reads video track 0 from it and gives up when
     * it or the track is missing.
     */
    private var timeline: NvsTimeline? = null
    /**
     * Supplies the effect object for FILTER_LUT on each clip in applyLutFx.
     */
    private val filterManager: MeicamVideoFilterManager = MeicamVideoFilterManager()
    private var filterInfo: FilterInfo? = null
    /**
     * Set to the LUT path by applyLutFx and cleared to an empty string by removeVideoFilter and by
     * setFilter's removal branch; applyPackagedFx leaves it unchanged.
     */
    override var filterPath: String? = null
        private set
    /**
     * The setter only stores the info and logs it; nothing is applied to the clips, which only
     * setFilter does.
     */
    override var currentInfo: FilterInfo?
        get() = filterInfo
        set(filterInfo) {
            GLog.d(TAG, "setCurrentItem, filterInfo = $filterInfo")
            this.filterInfo = filterInfo
        }
    override val currentFilterIndex: Int
        get() = filterIndex

    /**
     * Strips every effect from each clip, not only the LUT slot, but keeps filterInfo and
     * filterIndex; without a track it returns silently.
     */
    override fun removeVideoFilter() {
        val track: NvsVideoTrack? = timeline?.getVideoTrackByIndex(0)
        if (track == null) {
            return
        }
        val videoClipCount: Int = track.getClipCount()
        for (j in 0 until videoClipCount) {
            val clip: NvsVideoClip? = track.getClipByIndex(j)
            clip?.removeAllFx()
        }
        filterPath = ""
    }

    /**
     * Replaces all of each clip's effects with the single packaged effect; returns false for no
     * timeline, an empty id, no track or zero clips.
     */
    override fun applyPackagedFx(filter: String?): Boolean {
        if (timeline == null) {
            GLog.w(TAG, "applyVideoFilter mTimeline is null.")
            return false
        }
        if (TextUtils.isEmpty(filter)) {
            GLog.w(TAG, "applyVideoFilter filter is null.")
            return false
        }
        val track: NvsVideoTrack? = timeline?.getVideoTrackByIndex(0)
        if (track == null) {
            GLog.w(TAG, "applyVideoFilter track is null!")
            return false
        }
        val clipCount: Int = track.getClipCount()
        if (clipCount <= 0) {
            GLog.d(TAG, "applyVideoFilter clip count is 0")
            return false
        }
        GLog.d(TAG, "applyVideoFilter filter = $filter")
        for (i in 0 until clipCount) {
            val clip: NvsVideoClip? = track.getClipByIndex(i)
            if (clip != null) {
                clip.removeAllFx()
                clip.appendPackagedFx(filter)
            }
        }
        return true
    }


    /**
     * Defaults to strength 0.8 in slot 0.
     */
    override fun applyLutFx(lutPath: String?): Boolean {
        return applyLutFx(lutPath, 0.8f, 0)
    }

    /**
     * Records index and path as soon as the track exists, before any clip is touched, and clears
     * filterInfo at the end so only setFilter can mark the result as a chosen preset.
     */
    override fun applyLutFx(lutPath: String?, intensity: Float, index: Int): Boolean {
        val track: NvsVideoTrack? = timeline?.getVideoTrackByIndex(0)
        if (track == null) {
            GLog.e(TAG, "applyLutFx, video track is null")
            return false
        }
        filterIndex = index
        filterPath = lutPath
        val videoClipCount: Int = track.getClipCount()
        for (j in 0 until videoClipCount) {
            val clip: NvsVideoClip? = track.getClipByIndex(j)
            val videoClipEffect: BaseVideoClipEffect? =
                filterManager.getVideoClipFilter(FILTER_LUT)
            if (videoClipEffect == null) {
                GLog.e(TAG, "applyLutFx failed, videoClipEffect = null")
                return false
            }
            // Inserting first binds the effect to the clip's new fx, so the strength and data path
            // set next reach that fx.
            insertEffect(index, videoClipEffect, clip)
            videoClipEffect.strength = intensity
            videoClipEffect.setStringValue(
                "Data File Path",
                lutPath
            )
        }
        filterInfo = null

        return true
    }

    /**
     * Replaces the effect at slot index: any existing fx there is removed and the new one inserted
     * at the same index, so other slots keep their positions. With 3 effects and index 1, effect 1
     * is swapped and the count stays 3; with index 3 nothing is removed and the new one lands
     * last.
     */
    private fun insertEffect(
        index: Int,
        videoClipEffect: BaseVideoClipEffect,
        clip: NvsVideoClip?
    ) {
        if (index < 0) {
            GLog.e(TAG, "insertEffect to $index")
            return
        }

        var nvsVideoFx: NvsVideoFx? = null
        if (clip == null) {
            GLog.e(TAG, "insertEffect clip is null. ")
            return
        }
        // Effects of type 2 are skipped without touching the clip.
        if (videoClipEffect.type == 2) {
            GLog.d(TAG, "insertEffect do nothing, no custom effect for now")
            return
        }

        if (videoClipEffect !is MeicamVideoClipEffect) {
            GLog.e(TAG, "insertEffect not instance of MeicamVideoClipEffect")
            return
        }

        if (index < clip.getFxCount()) {
            clip.removeFx(index)
        }

        if (videoClipEffect is MeicamVideoClipEffect) {
            nvsVideoFx = insertEffectToNvsObj(videoClipEffect, clip, index)
        }

        // Binding the created fx lets later strength and value calls on the effect reach the clip.
        if (nvsVideoFx != null) {
            videoClipEffect.setNvsVideoFx(nvsVideoFx)
        } else {
            GLog.d(TAG, "insertEffect nvs is not null, but insert failed")
        }
    }

    /**
     * Type 0 inserts a packaged fx by name and type 1 a builtin fx; any other type yields null,
     * which insertEffect logs.
     */
    private fun insertEffectToNvsObj(
        videoClipEffect: MeicamVideoClipEffect,
        clip: NvsVideoClip,
        index: Int
    ): NvsVideoFx? {
        GLog.d(
            TAG, "insertEffectToNvsObj: getType: " + videoClipEffect.type +
                    " getName: " + videoClipEffect.name +
                    " index: " + index
        )
        var nvsVideoFx: NvsVideoFx? = null
        when (videoClipEffect.type) {
            0 -> {
                nvsVideoFx = clip.insertPackagedFx(videoClipEffect.name, index)
            }
            1 -> {
                nvsVideoFx = clip.insertBuiltinFx(videoClipEffect.name, index)
            }
            else -> {}
        }
        return nvsVideoFx
    }

    /**
     * Removes slot index from every clip and keeps going after a failure. It returns false if any
     * clip lacks that slot: with clips holding 2 and 0 effects and index 0, the first loses its
     * effect and the result is false.
     */
    override fun removeFilter(index: Int): Boolean {
        val track: NvsVideoTrack? = timeline?.getVideoTrackByIndex(0)
        if (track == null) {
            return false
        }
        var ret: Boolean = true
        val videoClipCount: Int = track.getClipCount()
        for (j in 0 until videoClipCount) {
            val clip = track.getClipByIndex(j)
            // an index past the clip's effects also counts as a failed removal
            if (index >= clip.getFxCount() || !clip.removeFx(index)) {
                ret = false
            }
        }
        GLog.d(TAG, "removeFilter")
        return ret
    }

    /**
     * A null info fails at once. A non-empty filePath applies a LUT with the info's
     * defaultStrength at optionIndex, and a null or empty path clears that slot.
     */
    override fun setFilter(filterInfo: FilterInfo?, optionIndex: Int): Boolean {
        if (filterInfo == null) {
            GLog.e(TAG, "setFilter filterItem is null index = $optionIndex")
            return false
        }
        val ret: Boolean
        if (filterInfo.filePath?.isNotEmpty() == true) {
            if (TextUtils.isEmpty(filterInfo.filePath)) {
                return false
            }
            ret = applyLutFx(filterInfo.filePath, filterInfo.defaultStrength, optionIndex)
        } else {
            ret = removeFilter(optionIndex)
            // Cleared whether or not the removal succeeded.
            filterPath = ""
        }
        GLog.d(TAG, "setFilter, ret = $ret")
        // Stored only on success, which restores the filterInfo that applyLutFx had just cleared.
        if (ret) {
            this.filterInfo = filterInfo
        }
        return ret
    }

    /**
     * Re-applies the stored info at slot 0; with no stored info it returns false.
     */
    override fun resetFilter(): Boolean {
        return setFilter(filterInfo, 0)
    }

    /**
     * Must precede any apply or remove call.
     */
    fun setTimeline(meicamTimeline: MeicamTimeline) {
        this.timeline = meicamTimeline.nvsTimeline
    }

    /**
     * True only when the stored info has a non-empty filePath, set either by a successful
     * setFilter or through currentInfo.
     */
    fun isFilterChanged(): Boolean {
        return filterInfo?.filePath?.isNotEmpty() == true
    }

    companion object {
        const val FILTER_LUT = "Lut"
        const val FILTER_COLOR_PROPERTY = "Color Property"
        const val FILTER_SHARPEN = "Sharpen"
        const val FILTER_VIGNETTE = "Vignette"
        private const val TAG = "MeicamVideoFilter"
    }
}
