/*
 * Asks the Google Photos backup API for an intent to its quota management screen and launches it.
 * Any failure, including one from the blocking get(), is logged and swallowed.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal class GotoQuotaManagementTool {
    fun execute() {
        try {
            val intent = GCloudSyncStatusManager.apiClient.intentToOpenQuotaManagementToolInPhotos.get()
            intent.sendForBackgroundActivity()
            GLog.d("GCloudSyncStatusManager", "gotoQuotaManagementTool success.")
        } catch (e: Throwable) {
            GLog.e("GCloudSyncStatusManager", "gotoQuotaManagementTool failure. e:$e")
        }
    }
}
