/*
 * Builds the debug line for removing one effect usage, printing the record and the usage through
 * their toString output.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RemoveSingleEffectLogLambda(
    val operatingRecord: OperatingRecord,
    val effectUsage: IAvEffectUsage
) : () -> String? {

    override fun invoke(): String? = "removeSingleEffect: record = $operatingRecord, usage = $effectUsage"
}
