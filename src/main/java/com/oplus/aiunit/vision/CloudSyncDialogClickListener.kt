/*
 * Handles a click on a cloud sync dialog by recording the dialog behaviour and then launching a
 * space check in the app-wide scope. The button index is ignored.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface

import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudSyncDialogClickListener(
    val activity: Activity,
    val sessionId: Long
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val activity = this.activity
        val sessionId = this.sessionId
        CloudSyncTrackHelper.trackDialogBehavior(1, 3)

        val recoveryAction = BackupRecoveryAction(activity)
        // The check runs on the IO dispatcher, off the click thread, and receives the session id,
        // the activity and a recovery action built for that activity.
        AppScope.launch(Dispatchers.IO, block = CloudDownloadSpaceCheck(sessionId, recoveryAction, activity))
    }
}
