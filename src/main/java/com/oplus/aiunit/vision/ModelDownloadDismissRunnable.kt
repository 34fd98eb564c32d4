/*
 * Runnable that closes the model download progress dialog. It then either hands control to the
 * next chain node or reports a failure. The two public constructors differ only in argument order,
 * and that order selects the kind. Passing the alert first gives the failure path; passing the
 * interceptor first gives the continue path.
 */
package com.oplus.aiunit.vision

import android.widget.Toast
import com.oplus.gallery.business_lib.ui.dialog.chain.ProgressDialogChainAlert
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateModelDownloadDialogInterceptor
import com.oplus.gallery.photoeditor.R

class ModelDownloadDismissRunnable private constructor(
    private val kind: Int,
    private val progressAlert: ProgressDialogChainAlert?,
    private val interceptor: EliminateModelDownloadDialogInterceptor,
) : Runnable {
    constructor(progressAlert: ProgressDialogChainAlert?, interceptor: EliminateModelDownloadDialogInterceptor) :
            this(1, progressAlert, interceptor)
    constructor(interceptor: EliminateModelDownloadDialogInterceptor, progressAlert: ProgressDialogChainAlert?) :
            this(0, progressAlert, interceptor)

    override fun run() {
        when (kind) {
            0 -> {
                // The chain is handed on before the dismiss. When nextNode is null, only the
                // dismiss happens.
                interceptor.nextNode?.proceed(interceptor.callback, interceptor.alertChainDataDeliverer)
                progressAlert?.dismiss()
            }
            else -> {
                progressAlert?.dismiss()
                Toast.makeText(
                    interceptor.context,
                    R.string.picture3d_ai_filter_toast_download_fail,
                    0
                ).show()
                // The finish code falls back to 6 when there is no progress alert.
                interceptor.callback?.finish(progressAlert?.type() ?: 6)
            }
        }
    }
}
