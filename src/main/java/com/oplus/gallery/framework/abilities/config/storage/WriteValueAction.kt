/*
 * Puts one config value into an editor under the node's qualified key, chosen by the value's
 * runtime type. SpStorage.write passes this action to applyPref, and CommitValueAction holds the
 * same logic for writeSync.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.SharedPreferences
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

class WriteValueAction(
    private val value: Any?,
    private val configNode: ConfigNode
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        // Null or any other type puts nothing, leaving the stored value as it was.
        when (value) {
            is Int -> editor.putInt(configNode.qualifiedKey, value)
            is Boolean -> editor.putBoolean(configNode.qualifiedKey, value)
            is Float -> editor.putFloat(configNode.qualifiedKey, value)
            is Long -> editor.putLong(configNode.qualifiedKey, value)
            is String -> editor.putString(configNode.qualifiedKey, value)
            else -> {
                // Type is not supported
            }
        }
    }
}
