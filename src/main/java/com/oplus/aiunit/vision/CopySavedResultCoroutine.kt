/*
 * Copies a saved result to the clipboard through the rule. It then switches to the UI dispatcher
 * to show a success toast or report failure, and finally calls onDone.
 */
package com.oplus.aiunit.vision

import android.net.Uri

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLnSActionRule
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CopySavedResultCoroutine(rule: PhotoMenuLnSActionRule, fileUri: Uri, onDone: () -> Unit) {
    val isCopySuccess =
        rule.copySavedResultToClipboard(
            fileUri,
        )
    // The toast and the failure notice run on the UI dispatcher, after the copy has finished on
    // the caller's context.
    withContext(Dispatchers.UI) {
        if (isCopySuccess) {
            ToastUtil.showShortToast(R.string.basebiz_LnS_toast_copy_success)
        } else {
            rule.notifyLnsActionFailed()
        }
        // onDone runs on both branches, after the outcome has been shown.
        onDone()
    }
}
