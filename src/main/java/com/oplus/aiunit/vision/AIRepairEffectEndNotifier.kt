/*
 * Wraps a one-shot EffectEnd notification on the AIRepair section's bus as a plain no-argument
 * function.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairSection
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

class AIRepairEffectEndNotifier(private val section: AIRepairSection) : () -> Unit {
    override fun invoke() {
        section.vBus.notifyOnce<Unit>("AIRepairVM/EffectEnd", Unit)
    }
}
