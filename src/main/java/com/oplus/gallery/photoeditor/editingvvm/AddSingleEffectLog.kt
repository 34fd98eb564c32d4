/*
 * Builds a lazy debug message for adding a single effect, combining the record, its effect usage
 * and the index, each shown through its own string form.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class AddSingleEffectLog(
    private val record: OperatingRecord,
    private val effectUsage: IAvEffectUsage,
    private val index: Int,
) : () -> String {
    override fun invoke(): String {
        return "addSingleEffect: record = $record effectUsage: $effectUsage, index = $index"
    }
}
