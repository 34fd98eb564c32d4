/*
 * Observers that copy changed effect-usage values into shared static fields of EliminateTrackData.
 * Kind 0 sets the person count, kind 1 sets the segmentation flag, and kind 2 sets the flag type.
 * The key is ignored, and a null or wrong-typed value throws on the cast.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData

class EliminateTrackObserver private constructor(
    private val kind: Int,
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        when (kind) {
            0 -> EliminateTrackData.cntPersonCount = value as Int
            1 -> EliminateTrackData.isSeg = value as Boolean
            else -> EliminateTrackData.flagType = value as String
        }
    }

    companion object {
        val countPersonObserver: EliminateTrackObserver = EliminateTrackObserver(0)
        val flagTypeObserver: EliminateTrackObserver = EliminateTrackObserver(2)
        val segObserver: EliminateTrackObserver = EliminateTrackObserver(1)
    }
}
