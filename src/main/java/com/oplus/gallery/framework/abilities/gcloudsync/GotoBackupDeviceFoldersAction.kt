/*
 * Fetches the device-folder backup settings intent from apiClient and sends its pending intent;
 * exceptions from fetching or sending are caught and logged, not thrown.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal suspend fun gotoBackupDeviceFoldersAction() {
    runCatching {
        val intentInfo =
            GCloudSyncStatusManager.apiClient.getIntentToOpenBackupSettingsForDeviceFoldersInPhotos(
                null,
                null
            ).get()
        // A null pendingIntent is skipped, yet success is still logged.
        intentInfo.pendingIntent?.let { it.sendForBackgroundActivity() }
        GLog.d("GCloudSyncStatusManager", "gotoBackupSettingsForDeviceFolders success.")
    }.onFailure { e -> GLog.e("GCloudSyncStatusManager", "gotoBackupSettingsForDeviceFolders failure. e:$e") }
}
