/*
 * Builds a lazy debug message naming one algorithm argument key and its value.
 */
package com.oplus.gallery.photoeditor.editingvvm

internal class AddMultiEffectsArgLog(private val key: String, private val value: Any?) : () -> String {
    override fun invoke(): String {
        return "addMultiEffects: key = $key ," +
                "value = $value"
    }
}
