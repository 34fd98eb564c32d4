package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog

/**
 * Type 0 dismisses the transform progress dialog; any other type shows it and starts the progress timer.
 */
internal class HEIFProgressTask(
    private val operation: HEIFImageTransformOperation,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // Pending progressTask posts are removed before the dialog is dismissed.
                operation.mainHandler.removeCallbacks(operation.progressTask)
                operation.progressDialog?.dismiss()
            }
            else -> {
                // If the activity has been collected, no dialog is shown and no timer starts.
                val activity = operation.activity.get() ?: return
                var progressDialog = operation.progressDialog
                // The dialog is built once and cached on the operation, and later calls reset a
                // hidden dialog to 0 and show it again.
                if (progressDialog == null) {
                    val builder = ProgressDialog.Builder(activity, true).apply {
                        setTitle(R.string.base_transforming_to_compatible_format)
                        setMaxProgress(100)
                        setCancelable(false)
                        setPositiveButton(
                            activity.getString(android.R.string.cancel),
                            ActionDialogClickListener(operation, 4)
                        )
                    }
                    progressDialog = builder.build().show()
                    operation.progressDialog = progressDialog
                } else if (!progressDialog.isShowing) {
                    progressDialog?.apply {
                        progress = 0
                        show()
                    }
                }
                // Every call starts a new progress timer on the operation.
                operation.updateProgress()
            }
        }
    }
}
