/*
 * Supplies the alert-chain step that stops the normal eliminate flow for oversized images.
 * shouldIntercept compares the image's size.maxLen() with 4596, and createAlert builds a toast of
 * type 8 whose next listener reports that type to the chain's finish callback.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.photoeditor.R

/**
 * 普通消除图片尺寸弹窗拦截器.
 */
class ImageSizeToastInterceptor(val context: Context, val size: Size) : AuthorizationAlertInterceptor() {

    override fun createAlert(): IAlert =
        ToastChainAlert.Builder(context)
            .buildAlertType(8)
            .buildTitle(context.resources.getString(R.string.picture3d_editor_text_eliminate_image_universal_is_too_big))
            .buildNextListener(object : IAlertNextListener<ToastChainAlert> {
                override fun onNext(alert: ToastChainAlert) {
                    // Reports type 8. NormalEliminateEntranceHelper's finish callback has no case
                    // for 8, so it falls through to onRefuse.
                    callback?.finish(alert.alertType)
                }
            })
            .create()

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // The test is strictly greater, so a maxLen of exactly 4596 passes this check.
        return size.maxLen() > 4596
    }

    companion object
}
