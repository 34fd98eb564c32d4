/*
 * Reacts to a preference change by setting the fragment's selection state and sync-all switch
 * together. The boolean for both comes from the constructor's type, not from newValue, so one
 * listener always pushes the same direction.
 */
package com.oplus.aiunit.vision

import android.content.Context
import androidx.preference.Preference
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSyncAlbumActivity

class CloudSyncPreferenceChangeListener(
    private val fragment: CloudSyncAlbumActivity.LocalAlbumListFragment,
    private val context: Context,
    private val type: Int
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Type 0 turns both on; any other type, negative ones included, turns both off.
        when (type) {
            0 -> {
                fragment.updateSelectionState(true)
                fragment.onSyncAllSwitchChanged(true, context)
            }

            else -> {
                fragment.updateSelectionState(false)
                fragment.onSyncAllSwitchChanged(false, context)
            }
        }
        // Returning true lets the preference keep the new value.
        return true
    }
}
