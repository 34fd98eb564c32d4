/*
 * Adds the fragment's syncStateChangeListener to the helper from cloudSyncStateHelper(). A null
 * helper, or an earlier lifecycle state, registers nothing, and this class never retries.
 */
package com.oplus.gallery.timelinepage

import androidx.lifecycle.Lifecycle

/**
 * 注册同步状态监听器，仅在Tab至少处于STARTED状态时注册
 */
class CloudSyncListenerRegistration(private val fragment: TimelineTabFragment) {
    suspend operator fun invoke() {
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fragment.cloudSyncStateHelper()?.addStateChangeListener(fragment.syncStateChangeListener)
        }
    }
}
