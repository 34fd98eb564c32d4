/*
 * Handles a click on the mobile data dialog in one of two ways, chosen by mode. One way ends the
 * alert chain with a result. The other allows mobile downloads and passes on to the next alert in
 * the chain.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.MobileDataConsumeDialogInterceptor

internal class MobileDataConsumeClickListener(
    private val interceptor: MobileDataConsumeDialogInterceptor,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                val interceptor = this.interceptor
                dialogInterface.dismiss()
                val callback = interceptor.callback
                if (callback != null) {
                    val alert = interceptor.alert
                    // Reports the alert's type, or -1 when the interceptor has no alert; with no
                    // callback, nothing is reported.
                    callback.finish(alert?.type() ?: -1)
                }
            }
            else -> {
                val interceptor2 = this.interceptor
                dialogInterface.dismiss()
                NetworkPermissionManager.setAllowDownloadOnMobile(true)
                val iAlertChain = interceptor2.nextNode
                // Without a next node, the chain stops after the mobile download permission is
                // saved.
                if (iAlertChain != null) {
                    iAlertChain.proceed(
                        interceptor2.callback,
                        interceptor2.alertChainDataDeliverer
                    )
                }
            }
        }
    }
}
