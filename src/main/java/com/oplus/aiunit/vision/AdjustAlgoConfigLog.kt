/*
 * Lazily builds a log line with the adjustment view model's configMap, which is read only when
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentVM

class AdjustAlgoConfigLog(
    private val vm: AdjustmentVM
) : () -> String {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[notifyQueryAdjustAlgo]: configMap = ").append(vm.configMap).toString()
    }
}
