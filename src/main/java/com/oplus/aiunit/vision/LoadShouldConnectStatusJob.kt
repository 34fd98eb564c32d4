/*
 * Resolves whether cloud sync should connect to photos and stores the result in the shared state
 * of GCloudSyncStatusManager. The value comes from a debug property or from the api client, and
 * any failure forces it to false. The initialized flag is set last on every path, only after
 * shouldConnected has been assigned.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import kotlinx.coroutines.CoroutineScope

private const val TAG = "GCloudSyncStatusManager"

class LoadShouldConnectStatusJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // With DEBUG_GOOGLE_CLOUD true, the short-circuit skips the api client call entirely.
            GCloudSyncStatusManager.shouldConnected = GProperty.DEBUG_GOOGLE_CLOUD ||
                    GCloudSyncStatusManager.apiClient.shouldConnectToPhotos().get()
            GLog.d(
                TAG, "loadShouldConnectStatus success. shouldConnected:${GCloudSyncStatusManager.shouldConnected}"
            )
        } catch (e: Throwable) {
            // Because Throwable is caught, any error from the client or from get becomes a false
            // result instead of propagating.
            GCloudSyncStatusManager.shouldConnected = false
            GLog.e(TAG, "loadShouldConnectStatus failure. e:$e")
        }
        GCloudSyncStatusManager.isShouldConnectInitialized = true
    }
}
