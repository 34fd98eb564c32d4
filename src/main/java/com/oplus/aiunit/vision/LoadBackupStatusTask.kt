/*
 * Fetches the photos backup status through the shared GCloudSyncStatusManager client and stores
 * the result there.
 */
package com.oplus.aiunit.vision

import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager

/**
 * 加载 Google 相册备份状态，失败时清空状态，最后标记为已初始化
 */
class LoadBackupStatusTask {
    fun load() {
        try {
            // Any throwable here, including a failed cast, goes to the catch, which stores null
            // instead.
            val backupStatus =
                GCloudSyncStatusManager.apiClient.getPhotosBackupStatus().get() as GooglePhotosBackupStatus
            GCloudSyncStatusManager.updateBackupStatus(backupStatus)
            GLog.d(
                "GCloudSyncStatusManager",
                "loadBackupStatus success. backupStatus:${GCloudSyncStatusManager.backupStatus}"
            )
        } catch (t: Throwable) {
            GCloudSyncStatusManager.updateBackupStatus(null)
            GLog.e(
                "GCloudSyncStatusManager",
                "loadBackupStatus failure. e:$t"
            )
        }
        // This flag is set after both success and failure. It only marks that an attempt finished,
        // not that a status is available.
        GCloudSyncStatusManager.backupStatusInitialized = true
    }
}
