/*
 * Fetches the backup settings intent from apiClient, sends it, and logs the outcome; runCatching
 * keeps any exception from reaching the caller.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal suspend fun gotoBackupSettingsAction() {
    runCatching {
        GCloudSyncStatusManager.apiClient.intentToOpenBackupSettingsInPhotos.get().sendForBackgroundActivity()
        GLog.d("GCloudSyncStatusManager", "gotoBackupSettings success.")
    }.onFailure { e -> GLog.e("GCloudSyncStatusManager", "gotoBackupSettings failure. e:$e") }
}
