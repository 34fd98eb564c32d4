/*
 * Builds a lazy debug message naming one argument key and value under the inertMultiEffects
 * prefix.
 */
package com.oplus.gallery.photoeditor.editingvvm

internal class InertMultiEffectArgLog(private val key: String, private val value: Any?) : () -> String {
    override fun invoke(): String {
        return "inertMultiEffects: key = $key ," +
                "value = $value"
    }
}
