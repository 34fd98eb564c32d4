/*
 * Asks the cloud sync API whether the user granted connection consent and updates the shared
 * GCloudSyncStatusManager state from the answer. On success the connected flag is set, backup
 * monitoring starts or stops to match, and the first connection is recorded once in
 * GCloudStatusConfig. On failure the API state is cleared instead. In both branches
 * isConnectedInitialized is set to true last.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig

internal suspend fun loadConnectionState() {
    with(GCloudSyncStatusManager) {
        val result = GCloudSyncApi.hasUserGrantedConnectionConsentInPhotos()
        if (result.isSuccess) {
            // Data of false or null both count as not connected.
            setConnected(result.data == true)
            if (isConnected()) {
                with(GCloudStatusConfig) {
                    // The had-connected mark is written at most once; later connections leave it
                    // as it is.
                    if (!hadConnected()) {
                        markHadConnected()
                    }
                }
                startMonitoringBackupStatus()
            } else {
                stopMonitoringBackupStatus()
            }
            GLog.d("GCloudSyncStatusManager", "loadConnectionState success. isConnected:${isConnected()}")
            // Report a connection that was lost after the state had already been initialized
            if (isConnectedInitialized && !isConnected()) {
                GCloudSyncTrackHelper.trackGoogleAppState(20)
            }
        } else {
            clearApiState()
            GLog.w("GCloudSyncStatusManager", "loadConnectionState failure. isConnected:false")
        }
        // Set after the tracking check, so that check reads the value left by earlier loads, not
        // by this one.
        isConnectedInitialized = true
    }
}
