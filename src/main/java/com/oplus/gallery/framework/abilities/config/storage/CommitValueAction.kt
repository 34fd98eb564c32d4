/*
 * Puts one config value into an editor under the node's qualified key, picking the put call by the
 * value's runtime type. SpStorage.writeSync passes this action to commitPref.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.SharedPreferences
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

class CommitValueAction(
    private val value: Any?,
    private val configNode: ConfigNode
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        // Null, Double, Set or any other type puts nothing, so that key keeps its stored value.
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
