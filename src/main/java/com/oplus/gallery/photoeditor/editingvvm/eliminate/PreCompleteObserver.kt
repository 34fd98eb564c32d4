/*
 * Value observer that turns a pre-complete payload into layer infos and sends them to the view
 * model as a PRE_COMPLETE_RESULT status. It ignores updates once the page has exited.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus

internal class PreCompleteObserver(
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val vm: EliminateVM,
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("EliminateVM", 3, PreCompleteObserverLog(key, value))
        if (impl.isPageExited) {
            return
        }

        // The value is cast without a check, so a null or non-map payload throws here.
        @Suppress("UNCHECKED_CAST")
        val map = value as Map<String, Any>
        val layers = impl.buildLayerInfos(map)
        vm.sendStatus(
            EliminateStatus(EliminateState.PRE_COMPLETE_RESULT, layers)
        )
    }
}
