/*
 * Relays completing-progress updates from an effect usage to the view model as status. Each change
 * is logged first, so even updates that arrive after cancellation are logged. If the outer view
 * model is canceled, the update then stops; otherwise the value is cast to an Int and sent as a
 * COMPLETING_PROGRESS status carrying that progress.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus

internal class CompletingProgressObserver(
    private val outer: EliminateVM.AiEliminateVMImpl,
    private val vm: EliminateVM
) : IAvEffectUsage.ValueObserver {

    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("EliminateVM", 3, CompletingProgressLogMessage(key, value))

        if (outer.isCanceled) return
        value as Int
        vm.sendStatus(
            EliminateStatus(
                eliminateState = EliminateState.COMPLETING_PROGRESS,
                completeProgress = value
            )
        )
    }
}
