/*
 * Dialog click listener whose behaviour is fixed by mode. Mode 0 dismisses the dialog, then opens
 * backup settings when the cloud sync permission is granted or the connection-consent screen when
 * it is not, and tracks the redirection if the helper holds a caller. Any other mode clears the
 * helper's pending-backup-after-install flag and dismisses the dialog.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import android.text.TextUtils
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.cloudsyncpage.gcloud.GCloudDialogHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper

class GCloudDialogClickListener(
    private val dialogHelper: GCloudDialogHelper,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (mode == 0) {
            val dm = dialogHelper
            dialog.dismiss()
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            if (cloudSyncDM.isPermissionGranted()) {
                GLog.d("GCloudDialogHelper", "launchGooglePhotosSettings is Connected")
                cloudSyncDM.gotoBackupSettings()
            } else {
                GLog.d("GCloudDialogHelper", "launchGooglePhotosSettings is not Connected")
                cloudSyncDM.gotoGrantConnectionConsent()
            }
            val callFrom = dm.callFrom
            // Tracking is skipped when callFrom is null or empty, since TextUtils.isEmpty covers
            // both cases.
            if (!TextUtils.isEmpty(callFrom)) {
                GCloudSyncTrackHelper.trackGoogleRedirectionEntry(callFrom)
            }
        } else {
            val helper = dialogHelper
            GLog.d("GCloudDialogHelper", "showDialogToInstallOrUpgradeApp.  Cancel install or upgrade APP.")
            helper.afterInstallBackupPending = false
            dialog.dismiss()
        }
    }
}
