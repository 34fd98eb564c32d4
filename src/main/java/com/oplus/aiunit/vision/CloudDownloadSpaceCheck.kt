/*
 * Checks phone storage before a cloud download. When there is enough space, the caller's callback
 * runs on the current coroutine context. When there is not, a non-cancelable dialog is shown on
 * the UI dispatcher, offering a clean-up action or cancel. CloudDownloadSpaceCheck wraps the same
 * check as a suspend function taking a CoroutineScope, which it ignores, so it fits code expecting
 * that shape.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "CloudPageHelper"

suspend fun checkEnoughDiskSpaceToDownload(needDownloadSize: Long, onEnough: () -> Unit, activity: Activity) {
    // Only phone storage is checked. When space is short, onEnough is never called, so the caller
    // gets no callback in that case.
    if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, needDownloadSize)) {
        GLog.d(TAG, "checkEnoughDiskSpaceToDownload, the disk space is not enough")
        withContext(Dispatchers.UI) {
            // This is checked after switching to the UI dispatcher, so an invalid activity gets no
            // dialog and the function just returns.
            if (activity.isActivityInvalid()) {
                GLog.d(TAG, "checkEnoughDiskSpaceToDownload, activity is invalid")
                return@withContext
            }
            ConfirmDialog.Builder(activity)
                .setPositiveButton(
                    com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_sync_state_clean,
                    CloudNoSpaceDialogCoroutine(activity)
                )
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
                .setMessage(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloud_setting_no_space_for_download_tips)
                .setCancelable(false)
                .setTitle(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloud_setting_no_space_for_download_button)
                .build()
                .show()
        }
    } else {
        // This runs on the caller's own context, not the UI dispatcher.
        onEnough()
    }
}

/**
 * The space check launched from the cloud sync dialog: [onEnough] runs only when the phone can hold
 * [needDownloadSize] bytes.
 */
class CloudDownloadSpaceCheck(
    private val needDownloadSize: Long,
    private val onEnough: () -> Unit,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the check runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        checkEnoughDiskSpaceToDownload(needDownloadSize, onEnough, activity)
    }
}
