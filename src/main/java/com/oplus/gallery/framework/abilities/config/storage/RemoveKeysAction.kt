/*
 * Removes each node's qualified key from an editor. SpStorage.deleteBatch passes this action to
 * applyPref, and an empty set removes nothing.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.SharedPreferences
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

class RemoveKeysAction(private val configNodeSet: Set<ConfigNode>) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        configNodeSet.forEach {
            editor.remove(it.qualifiedKey)
        }
    }
}
