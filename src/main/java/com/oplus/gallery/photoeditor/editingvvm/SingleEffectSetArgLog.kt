/*
 * Builds a lazy debug message for one argument set while adding a single effect.
 */
package com.oplus.gallery.photoeditor.editingvvm

internal class SingleEffectSetArgLog(
    private val key: String,
    private val value: Any?,
) : () -> String {
    override fun invoke(): String {
        return "addSingleEffect: setArg key = $key," +
                " value = $value"
    }
}
