/*
 * Shows a non-cancelable confirm dialog saying cloud sync is disabled. The open button runs the
 * callback, and the cancel button only dismisses the dialog.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.content.Context
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog

suspend fun showDisabledFunctionDialog(context: Context, callback: () -> Unit) {
    val dialog = ConfirmDialog.Builder(context)
        .setMessage(R.string.cloudsync_function_disabled_dialog_desc)
        .setNeutralButton(
            com.oplus.gallery.foundation.ui.R.string.common_action_open
        ) { _, _ -> callback() }
        .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel)
        .setTitle(R.string.cloudsync_function_disabled_dialog_title)
        .setCancelable(false)
        .build()
    dialog.show()
}
