/*
 * Callback for a repair record's effect usage result: a non-null usage stores the record as the
 * view model's pendingRecord, while a null usage logs an error.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairRecord
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairState
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM

class AIRepairRecordCallback(
    private val vm: AIRepairVM,
    private val record: AIRepairRecord
) : (IAvEffectUsage?) -> Unit {

    override fun invoke(it: IAvEffectUsage?) {
        // A null usage moves the view model into ERROR_UNKNOWN, and the record is not kept
        // pending.
        if (it == null) {
            GLog.e("AIRepairVM", 3, "[emitRecord] error, effectUsage is null")
            vm.updateRepairState(AIRepairState.ERROR_UNKNOWN)
        } else {
            vm.pendingRecord = record
        }
    }
}
