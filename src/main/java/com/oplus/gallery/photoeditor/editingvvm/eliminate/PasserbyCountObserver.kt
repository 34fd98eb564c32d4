/*
 * Appends each passerby count reported by an effect usage to the shared tracking list, in arrival
 * order, unless the outer view model's detection was cancelled.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData

internal class PasserbyCountObserver(
    private val outer: EliminateVM.AiEliminateVMImpl
) : IAvEffectUsage.ValueObserver {

    override fun onValueChanged(key: String, value: Any?) {
        if (outer.detectCancelled) return
        value as Int
        EliminateTrackData.passersCountList.add(value)
    }
}
