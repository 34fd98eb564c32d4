/*
 * Value observer that ignores the payload and, unless the page has exited, sends a
 * LAYER_RECOGNIZE_START status carrying the impl's passerby flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus

internal class RecognizeStartObserver(
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val vm: EliminateVM,
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("EliminateVM", 3, RecognizeStartObserverLog(key, value))
        if (impl.isPageExited) {
            return
        }
        // The flag is read at call time, so it reflects whatever the latest observer setup stored
        // on the impl.
        vm.sendStatus(
            EliminateStatus(
                EliminateState.LAYER_RECOGNIZE_START,
                isEliminateAllPasserby = impl.isEliminateAllPasserby
            )
        )
    }
}
