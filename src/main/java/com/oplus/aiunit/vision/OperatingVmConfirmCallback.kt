package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog

/** Confirm callback of OperatingVM: clears the done flag and exits the current page. */
internal class OperatingVmConfirmCallback(val vm: com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        // The done flag is cleared before leaving, so a later done action is handled again.
        vm.doneHandled = false
        // Exit with true only when confirmed and there is edited content. Otherwise pass false.
        vm.exitCurrentPage(confirmed && vm.hasEditedContent())
        GLog.d("OperatingVM", 5, "confirm")
    }
}
