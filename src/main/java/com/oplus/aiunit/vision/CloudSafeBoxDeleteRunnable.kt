/*
 * Runnable that performs one of three actions on CloudSafeBoxDeleteActivity, chosen by actionType:
 * 0 shows a loading dialog that cannot be cancelled, 1 calls cancelShowLoadingDialog, and any
 * other value finishes the activity.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.cloudsyncpage.CloudSafeBoxDeleteActivity
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.util.debug.GLog

class CloudSafeBoxDeleteRunnable(
    private val activity: CloudSafeBoxDeleteActivity,
    private val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            // The finishing and destroyed check means no dialog is built or shown on an activity
            // whose window is going away.
            0 ->

                if (!activity.isFinishing && !activity.isDestroyed) {
					GLog.d("CloudSafeBoxDeleteActivity") { "[showLoadingDialog] show loading dialog" }
					activity.loadingDialog = LoadingDialog.Builder(
						activity)
						.setTitle(R.string.base_encrypt_progress_title_with_safe_chip)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.build() as LoadingDialog
					activity.loadingDialog?.let {
						it.show()
					}
				}
            1 -> {
                    activity.cancelShowLoadingDialog()
                }
            else -> activity.finish()
        }
    }
}
