/*
 * Asks the cloud sync page layer to show the safe box delete dialog once the needed permissions
 * are granted. A loading dialog is scheduled 300 ms later. The first callback cancels that loading
 * dialog and the second finishes the activity, and both are posted through handler.
 */
package com.oplus.gallery.cloudsyncpage

import android.os.Handler
import android.os.Looper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://cloud/safe_box_delete_activity")
class CloudSafeBoxDeleteActivity : BasePermissionsActivity() {

    /**
     * Set only when the delayed runnable fires, so it stays null if the cancel comes first.
     */
    internal var loadingDialog: LoadingDialog? = null

    private val delayToShowLoadingRunnable = Runnable {
        GLog.d(TAG) { "delayToShowLoadingDialog show" }
        val loadingDialog = LoadingDialog.Builder(this@CloudSafeBoxDeleteActivity).build()
        loadingDialog.show()
        this.loadingDialog = loadingDialog
    }

    override fun onDestroy() {
        cancelShowLoadingDialog()
        super.onDestroy()
    }

    override fun onNecessaryPermissionOK(fromOnCreate: Boolean) {
        super.onNecessaryPermissionOK(fromOnCreate)
        val intentSenderNotifier = this.intentSenderNotifier
        // The dialog cannot be requested without the notifier, so the screen closes at once.
        if (intentSenderNotifier == null) {
            GLog.e(TAG, "onCreate intentSenderNotifier is null!")
            finish()
            return
        }

        ApiDmManager.getCloudSyncPageDM().tryShowCloudSafeBoxDeleteDialog(
            intentSenderNotifier,
            {
                handler.post { cancelShowLoadingDialog() }
            },
            {
                handler.post { finish() }
            }
        )

        // A response within 300 ms cancels this before any loading dialog appears.
        handler.postDelayed(delayToShowLoadingRunnable, SHOW_LOADING_DELAY_TIMEOUT)
    }

    /**
     * Removes a pending show and dismisses a dialog already showing; onDestroy calls it before
     * super.
     */
    fun cancelShowLoadingDialog() {
        GLog.d(TAG, "cancelShowLoadingDialog")
        handler.removeCallbacks(delayToShowLoadingRunnable)
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    companion object {

        private const val TAG = "CloudSafeBoxDeleteActivity"

        private const val SHOW_LOADING_DELAY_TIMEOUT = 300L
    }
}
