/*
 * Checks whether the installed Google Photos app can serve the backup API, and only runs on the
 * Google channel. It sends the device's MediaStore version, waits for the app state and stores it.
 * A usable app starts the loading of connection, should-connect and backup status. Otherwise, or
 * on any exception, the API state is cleared. In every case the result is traced and marked
 * initialized.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.provider.MediaStore
import com.google.android.libraries.photos.sdk.backup.ClientAppState
import com.google.android.libraries.photos.sdk.backup.GooglePhotosAppState
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class VerifyAppState {
    fun execute() {
        // Comparing with true also returns early when the channel check yields null.
        if (ApiDmManager.cloudSyncDM.isGoogleChannel() != true) {
            return
        }
        try {
            val appState = ClientAppState.builder()
                .setClientMediaStoreVersion(MediaStore.getVersion(ContextGetter.context))
                .build()
            GCloudSyncStatusManager.appState =
                GCloudSyncStatusManager.apiClient.verifyAppState(appState).get()
            GLog.d("GCloudSyncStatusManager", "verifyAppState success. photosAppState:${GCloudSyncStatusManager.appState}")
            val photosAppState = GCloudSyncStatusManager.appState
            // Both conditions must hold: no install action is required, and the backup API is
            // available in Photos.
            if (photosAppState?.requiredInstallAction == GooglePhotosAppState.InstallAction.NONE_REQUIRED &&
                photosAppState?.isBackupApiAvailableInGooglePhotos == true
            ) {
                GCloudSyncStatusManager.loadConnectionState()
                GCloudSyncStatusManager.loadShouldConnectStatus()
                GCloudSyncStatusManager.loadBackupStatus()
            } else {
                GCloudSyncStatusManager.clearApiState()
                GCloudSyncStatusManager.backupStatusInitialized = false
                GCloudSyncStatusManager.isConnectedInitialized = false
            }
        } catch (e: Throwable) {
            GCloudSyncStatusManager.clearApiState()
            // Unlike the else branch, a failure also throws away the app state, so traceAppState
            // below receives null.
            GCloudSyncStatusManager.appState = null
            GLog.e("GCloudSyncStatusManager", "verifyAppState failure. e:$e")
        }
        GCloudSyncStatusManager.traceAppState(GCloudSyncStatusManager.appState)
        GCloudSyncStatusManager.appStateInitialized = true
    }
}
