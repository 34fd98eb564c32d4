/*
 * Completion callback for recoverEffect: it logs the cost since start, marks the operating memo
 * updated, then publishes the current watermark record if one exists.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

internal class RecoverEffectCallback(
    private val vm: OperatingVM,
    private val start: Long
) : (EditorResultState) -> Unit {
    override fun invoke(it: EditorResultState) {
        GLog.d("OperatingVM", 3, RecoverCostLogMessage(start))
        vm.updateOperatingMemo(true)
        // The result state is never inspected, so these steps run the same way for every outcome.
        vm.getWaterRecord(vm.watermarkInfo)?.let {
            vm.watermarkRecordChannel?.publish(it)
        }
    }
}
