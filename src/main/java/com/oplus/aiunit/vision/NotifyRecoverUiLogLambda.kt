/*
 * Builds a log message of the filter view model's current record and UI bean when called.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.filter.FilterVM

class NotifyRecoverUiLogLambda(val vm: FilterVM) : () -> String {

    override fun invoke(): String {
        return "[notifyRecoverUI] filterRecord: ${vm.currentRecord}, filterUIBean: ${vm.uiBean}"
    }
}
