/*
 * Wraps a repaired bitmap as a non-parametric editing record for the repair effect, storing a
 * pass-through command and the bitmap in its arguments map. The algorithm receives only those two
 * entries, and merging another record replaces the whole map.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair

import android.graphics.Bitmap
import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

data class RepairRecord(val bitmap: Bitmap) : NonParametricRecord(AvEffect.RepairEffect.name, ArrayMap<String, Any>().apply {
    put("global_key_execute_command", "cmd_pass_through")
    put("key_new_bitmap", bitmap)
}) {
    override fun argumentsForAlgo(argumentList: List<AvEffect.Argument>?): Map<String, Any> {
        return arguments.filterKeys {
            it == "global_key_execute_command" || it == "key_new_bitmap"
        }
    }

    override fun plusAssign(operatingRecord: OperatingRecord) {
        // Clearing first means keys absent from the incoming record do not survive the merge.
        arguments.clear()
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }
}
