/*
 * Receives backup status updates and errors from the Google Photos backup API and copies them into
 * the shared state of GCloudSyncStatusManager. A status change is stored as it arrives. An error
 * clears the stored status and marks it uninitialized, and an unauthorized client also resets the
 * connection flags.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.google.android.libraries.photos.sdk.backup.ClientUnauthorizedException
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatus
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatusCallback
import com.oplus.gallery.foundation.util.debug.GLog

internal class BackupStatusCallback : GooglePhotosBackupStatusCallback {
    override fun onError(t: GooglePhotosBackupApiException) {
        GLog.e("GCloudSyncStatusManager", "startMonitoringBackupStatus onError. e:$t")
        // Only an unauthorized client drops the connection state, and any other error leaves it as
        // it was.
        if (t is ClientUnauthorizedException) {
            GCloudSyncStatusManager.setConnected(false)
            GCloudSyncStatusManager.isConnectedInitialized = false
        }
        GCloudSyncStatusManager.updateBackupStatus(null)
        GCloudSyncStatusManager.backupStatusInitialized = false
    }

    override fun onPhotosBackupStatusChanged(result: GooglePhotosBackupStatus) {
        GCloudSyncStatusManager.updateBackupStatus(result)
        GLog.d("GCloudSyncStatusManager", "startMonitoringBackupStatus onPhotosBackupStatusChanged. backupStatus:$result")
    }
}
