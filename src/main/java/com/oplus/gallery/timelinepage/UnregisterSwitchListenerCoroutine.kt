/*
 * Unregisters the fragment's cloudSwitchChangeListener from the cloud sync DM in a coroutine
 * launched on the fragment's lifecycleScope.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.api.ApiDmManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal fun TimelineTabFragment.unregisterSwitchListenerCoroutine() {
    lifecycleScope.launch {
        ApiDmManager.getCloudSyncDM().unregisterSwitchListener(cloudSwitchChangeListener)
    }
}
