package com.oplus.aiunit.vision

import android.content.Context
import android.content.DialogInterface
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.cloudsyncpage.gcloud.GCloudDialogHelper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Positive button of the helper's dialogs. Mode 6 is the install-or-upgrade dialog: the backup
 * dialog is marked pending and the helper's after-install listener registered before the user is
 * sent to the store, so the backup dialog can follow once the app is installed.
 */
class DialogButtonListener(
    private val dialogHelper: GCloudDialogHelper,
    private val context: Context,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (mode == MODE_INSTALL_OR_UPGRADE) {
            GLog.d("GCloudDialogHelper", "showDialogToInstallOrUpgradeApp.  Go to install or upgrade APP.")
            dialogHelper.afterInstallBackupPending = true
            ApiDmManager.getCloudSyncDM().run {
                registerAppStateListener(dialogHelper.backupDialogAfterInstallListener)
                gotoPlayStoreToInstallGooglePhotosApp(context)
            }
        }
    }

    private companion object {
        const val MODE_INSTALL_OR_UPGRADE = 6
    }
}
