/*
 * Builds the debug line for removing an effect, showing whether the record is modifiable and
 * whether a render was requested.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RemoveEffectLogLambda(
    private val operatingRecord: OperatingRecord,
    private val render: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return "removeEffect: isModifiable = ${operatingRecord.isModifiable} render = $render"
    }
}
