/*
 * Asks for permission to use the network and intercepts only while open-network use is off. It is
 * generic over the chain's data type. Each createAlert returns a new wrapper, but every wrapper
 * shows and dismisses the same lazily built ConfirmDialog. Agreeing turns open-network use on and
 * hands control to the next node. Refusing runs no chain step at all.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context

import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.basebiz.R as BaseR

internal class NetworkPermissionAlertInterceptor<T>(private val context: Context) : BaseAlertInterceptor<T>() {
    /**
     * The wrapper object is new on each call, but the dialog behind it is shared.
     */
    override fun createAlert(): IAlert {
        return object : IAlert {
            override fun show() {
                alertDialog.show()
            }

            override fun dismiss() {
                alertDialog.dismiss()
            }
        }
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<T>?): Boolean {
        // ConvertPrivacyDialogInterceptor also sets this flag when its statement is accepted, so
        // in that case this prompt is skipped.
        return !NetworkPermissionManager.isUseOpenNetwork
    }

    /** Agreeing stores open-network use, then the chain goes on. */
    internal fun onAgreeClicked() {
        NetworkPermissionManager.setUseOpenNetwork(true)
        nextNode?.proceed(callback, alertChainDataDeliverer)
    }

    /**
     * Built on the first show and reused afterwards.
     */
    private val alertDialog by lazy {
        VisionUtils.buildCancelableTitledDialog(
            ConfirmDialog.Builder(context)
                .setPositiveButton(BaseR.string.base_statement_agree) { _, _ ->
                    NetworkPermissionManager.setUseOpenNetwork(true)
                    // These are the same steps as onAgreeClicked.
                    nextNode?.proceed(callback, alertChainDataDeliverer)
                }
                .setMessage(R.string.picture3d_super_text_apply_network_to_convert_doc)
                .setNegativeButton(BaseR.string.base_statement_refuse) { _, _ -> },
            BaseR.string.base_request_network_title, false
        ) as ConfirmDialog
    }
}
