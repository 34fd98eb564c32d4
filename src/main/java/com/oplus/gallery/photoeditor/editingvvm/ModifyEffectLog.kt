/*
 * Builds a lazy debug message for an effect change, giving the render flag and both the old and
 * new records.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class ModifyEffectLog(
    private val render: Boolean,
    private val oldRecord: OperatingRecord,
    private val newRecord: OperatingRecord,
) : () -> String {
    override fun invoke(): String {
        return "modifyEffect: render = $render" +
                " oldRecord = $oldRecord , newRecord = $newRecord"
    }
}
