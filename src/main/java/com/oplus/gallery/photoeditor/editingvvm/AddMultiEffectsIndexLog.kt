/*
 * Builds a lazy debug message giving a record's effect name and insert index.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import kotlin.jvm.internal.Ref

private class AddMultiEffectsIndexLog(
    private val record: OperatingRecord,
    private val insertIndex: Ref.IntRef,
) : () -> String {
    override fun invoke(): String {
        // The index is read from the shared reference only when invoked, so it shows the value
        // current at logging time.
        return "addMultiEffects: it.effectName= ${record.effectName}, index = ${insertIndex.element}"
    }
}
