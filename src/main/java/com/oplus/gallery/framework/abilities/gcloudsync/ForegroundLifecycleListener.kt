/*
 * Reacts to the app reaching the foreground and to each activity resume. On foreground it either
 * reports an account change or asks GCloudWorkFlowManager for an incremental sync, never both, and
 * every resume verifies the Photos app state again.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.app.Activity
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog

internal class ForegroundLifecycleListener : LifecycleListenerAdapter() {
    override fun onForeground() {
        if (GCloudSyncStatusManager.isAccountChanged()) {
            GLog.d("GCloudSyncStatusManager", "onForeground.   Account changed")
            GCloudSyncStatusManager.notifyAccountChanged()
        } else {
            GCloudWorkFlowManager.notifySync("sync_incr", "sync_type_start_album", "GCloudSyncStatusManager")
        }
    }

    override fun onResumed(activity: Activity) {
        GLog.d("GCloudSyncStatusManager", "onResumed.")
        super.onResumed(activity)
        // The adapter's own resume handling runs first, so verification comes after it.
        GCloudSyncStatusManager.verifyAppState()
    }
}
