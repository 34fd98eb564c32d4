/*
 * Registers the fragment's cloudSwitchChangeListener with the cloud sync DM from a coroutine
 * launched in the fragment's lifecycleScope.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.api.ApiDmManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal fun TimelineTabFragment.registerSwitchListenerCoroutine() {
    lifecycleScope.launch {
        ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchChangeListener)
    }
}
