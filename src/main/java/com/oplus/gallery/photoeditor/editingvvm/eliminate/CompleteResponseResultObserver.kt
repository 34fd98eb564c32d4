/*
 * Observes a completion-response value from an effect usage and, unless the outer view model is
 * canceled, casts it to a string-keyed map and passes it to its segment error report.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

internal class CompleteResponseResultObserver(
    private val outer: EliminateVM.AiEliminateVMImpl
) : IAvEffectUsage.ValueObserver {

    override fun onValueChanged(key: String, value: Any?) {
        if (outer.isCanceled) return
        value as Map<String, Any>
        outer.onSegmentErrorReport(value)
    }
}
