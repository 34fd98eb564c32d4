/*
 * Opens the Google Photos storage upgrade screen for the account named in the last stored backup
 * status. The intent is requested with that account name, the code waits for it with get() and
 * then launches it, and failures are only logged.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.google.android.libraries.photos.sdk.backup.GooglePhotosStorageUpgradeOptions
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal class GotoUpgradeStorage {
    fun execute() {
        try {
            // If there is no stored status or no account name, the method returns quietly and logs
            // nothing.
            val accountName = GCloudSyncStatusManager.backupStatus?.accountInformation?.accountName ?: return
            val intent = GCloudSyncStatusManager.apiClient.getIntentToUpgradeStorageInPhotos(
                GooglePhotosStorageUpgradeOptions.Builder.newInstance()
                    .setAccountName(accountName)
                    .build(),
            ).get()
            intent.sendForBackgroundActivity()
            GLog.d("GCloudSyncStatusManager", "gotoUpgradeStorageInPhotos success.")
        } catch (e: Throwable) {
            GLog.e("GCloudSyncStatusManager", "gotoUpgradeStorageInPhotos failure. e:$e")
        }
    }
}
