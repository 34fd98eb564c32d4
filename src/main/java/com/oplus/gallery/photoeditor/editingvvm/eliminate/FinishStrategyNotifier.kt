/*
 * Wraps a one-shot bus notification that asks the operating view model to run the finish-strategy
 * action.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction

private class FinishStrategyNotifier(
    private val impl :EliminateVM.AiEliminateVMImpl
) :()->Unit {
    /**
     * Does nothing when the outer view model has no bus.
     */
    override fun invoke() {
        impl.outer.vmBus?.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.action_finish_strategy))
    }
}
