/*
 * Warns that converting will use mobile data. It intercepts only when the mobile network is
 * validated, a DocType has been chosen and downloading on mobile is not yet allowed. The lazily
 * created alert shows a non-cancelable dialog titled with the chosen DocType's
 * mobileDataConsumeTitleId. Its cancel and OK buttons are handled by
 * MobileDataConsumeClickListener with indexes 0 and 1.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.aiunit.vision.MobileDataConsumeClickListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

internal class MobileDataConsumeDialogInterceptor(private val context: Context) : BaseAlertInterceptor<DocType>() {
    override fun createAlert(): IAlert {
        return alertDialog
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<DocType>?): Boolean {
        return NetworkMonitor.isMobileValidated()
                && deliverer?.data != null
                && !NetworkPermissionManager.isAllowDownloadOnMobile
    }

    /**
     * Being lazy, this is only built on first access from createAlert, even though it is declared
     * later.
     */
    private val alertDialog by lazy {
        MobileDataConsumeAlert(this)
    }

    private class MobileDataConsumeAlert(private val interceptor: MobileDataConsumeDialogInterceptor) :
        IAlert {
        private var dialog: AlertDialog? = null

        override fun show() {
            // Stops a second dialog from stacking on a visible one.
            if (dialog?.isShowing == true) return
            // With no DocType in the deliverer, show returns without displaying anything.
            val titleId = interceptor.alertChainDataDeliverer?.data?.mobileDataConsumeTitleId
                ?: return
            // Non-cancelable, so back and outside taps do not close it; only the two buttons do.
            dialog = COUIAlertDialogBuilder(interceptor.context)
                .setCancelable(false)
                .setTitle(titleId)
                .setNegativeButton(
                    com.oplus.gallery.basebiz.R.string.common_cancel,
                    MobileDataConsumeClickListener(interceptor, 0)
                )
                .setPositiveButton(
                    com.support.list.R.string.dialog_ok,
                    MobileDataConsumeClickListener(interceptor, 1)
                )
                .show()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }
    }
}
