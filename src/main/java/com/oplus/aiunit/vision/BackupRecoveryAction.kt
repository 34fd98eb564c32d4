/*
 * Starts a cloud backup-or-recovery for the given activity. It first queues the WLAN toast on the
 * UI dispatcher, then turns off the optimize-space switch, then asks the cloud sync file manager
 * to back up or recover.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupRecoveryAction(val activity: Activity) :
    Function0<Unit> {
    override fun invoke() {
        // launch returns without waiting for the toast, so the two calls below do not depend on
        // the toast having been shown.
        AppScope.launch(Dispatchers.UI) { WlanToastCoroutine() }
        SwitchStateManager.setOptimizeSpace(false)
        CloudSyncFileManager.getInstance(activity.applicationContext).backupOrRecovery()
    }
}
