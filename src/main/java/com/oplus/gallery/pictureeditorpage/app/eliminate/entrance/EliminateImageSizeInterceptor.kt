/*
 * Stops the elimination chain when shouldIntercept finds the image size outside its bounds, and
 * shows a toast saying which limit was broken. When the toast's next action fires, the chain
 * callback is finished with the toast's alert type.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle
import android.util.Size
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.photoeditor.R

class EliminateImageSizeInterceptor(
    private val context: Context,
    private val size: Size
) : BaseAlertInterceptor<Bundle>() {

    override fun createAlert(): IAlert {
        // The too-big message is chosen only when maxLen() exceeds 10800, and every other
        // intercepted case gets the too-small message; a Size with minLen() 200 and maxLen() 12000
        // fails both checks and is reported as too big.
        val tip = if (size.maxLen() > 10800)
            context.getString(R.string.picture3d_editor_text_eliminate_image_is_too_big)
        else
            context.getString(R.string.picture3d_editor_text_eliminate_image_is_too_small)
        return ToastChainAlert.Builder(context)
            .buildAlertType(2)
            .buildTitle(tip)
            .buildNextListener(object : IAlertNextListener<ToastChainAlert> {
                override fun onNext(alert: ToastChainAlert) {
                    callback?.finish(alert.alertType)
                }
            })
            .create()
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // Both bounds are strict, so a minLen() of exactly 256 or a maxLen() of exactly 10800
        // passes.
        return size.minLen() < 256
                || size.maxLen() > 10800
    }
}
