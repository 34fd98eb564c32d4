/*
 * Forwards SharedPreferences changes to the IConfigListeners registered on SpStorage for the node
 * whose qualified key changed.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.SharedPreferences

class PrefChangeListener(private val storage: SpStorage) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, changedKey: String?) {
        // A null key matches no node.
        changedKey ?: return
        // Keys and lists are copied under the storage lock, so register and unregister can run
        // while callbacks fire outside the lock.
        synchronized(storage) { storage.listeners.keys.toList() }.forEach {
            if (it.qualifiedKey == changedKey) {
                synchronized(storage) { storage.listeners[it]?.toList() }?.forEach { listener ->
                    listener.onConfigChanged(it.id)
                }
            }
        }
    }
}
