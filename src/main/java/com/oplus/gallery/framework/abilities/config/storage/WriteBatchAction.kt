/*
 * Writes a whole map of config values into one editor, so SpStorage.writeBatch needs a single
 * applyPref call.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.SharedPreferences
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

class WriteBatchAction(private val map: Map<ConfigNode, Any?>) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        map.forEach {
            // Each entry is typed on its own: null or unsupported values are skipped while the
            // rest are still put, and an empty map puts nothing.
            when (val value = it.value) {
                is Int -> editor.putInt(it.key.qualifiedKey, value)
                is Boolean -> editor.putBoolean(it.key.qualifiedKey, value)
                is Float -> editor.putFloat(it.key.qualifiedKey, value)
                is Long -> editor.putLong(it.key.qualifiedKey, value)
                is String -> editor.putString(it.key.qualifiedKey, value)
                else -> {
                    // Type is not supported
                }
            }
        }
    }
}
