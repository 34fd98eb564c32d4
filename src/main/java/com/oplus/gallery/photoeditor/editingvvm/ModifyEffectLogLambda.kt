/*
 * Builds the debug line for one modified effect argument; a null value prints as null.
 */
package com.oplus.gallery.photoeditor.editingvvm

internal class ModifyEffectLogLambda(val dataKey: String, val dataValue: Any?) : () -> String? {
    override fun invoke(): String? {
        return "modifyEffect: key = $dataKey, value = $dataValue"
    }
}
