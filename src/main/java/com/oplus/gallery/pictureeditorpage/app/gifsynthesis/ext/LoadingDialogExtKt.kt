/*
 * Shows and hides a loading dialog for an activity, keeping the current dialog in one file-level
 * variable that both functions share.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext

import androidx.appcompat.app.AppCompatActivity

import com.oplus.gallery.foundation.ui.dialog.LoadingDialog

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * This single reference is shared by every activity, so hideLoadingExt dismisses whichever dialog
 * was stored last.
 */
private var loadingDialog: LoadingDialog? = null

fun AppCompatActivity.hideLoadingExt() {
    loadingDialog?.dismiss()
    loadingDialog = null
}

/**
 * show loading dialog.
 *
 * @param msg loading dialog hint string.
 * @param isCanBack whether the loading dialog can be cancelled.
 */
suspend fun AppCompatActivity.showLoadingExt(
    msg: String,
    isCanBack: Boolean = false
): Boolean {
    return suspendCancellableCoroutine { continuation ->
        val dialog = LoadingDialog.Builder(
            this,
            false
        ).setTips(msg).setCancelable(isCanBack).build() as LoadingDialog
        // If the caller is cancelled before the continuation resumes, the dialog built here is
        // dismissed.
        continuation.invokeOnCancellation {
            dialog.dismiss()
        }
        loadingDialog = dialog.show()
        // Resumes at once with true, so the caller goes on while the dialog stays open.
        continuation.resume(true)
    }
}
