/*
 * Wraps an AIRepairVM as a no-argument function, so the repair screen's exit can be passed
 * anywhere a plain callback is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM

class AIRepairExitAction(private val vm: AIRepairVM) : () -> Unit {
    override fun invoke() {
        vm.exit()
    }
}
