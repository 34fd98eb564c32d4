/*
 * Acts as the last step of the group photo dialog chain. When both config flags are on, its alert
 * starts a GroupPhotoModelUpdater download instead of showing a dialog. The updater's callbacks
 * then either hand control to the next node or finish the chain with this alert's type.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread

class GroupPhotoModelDownloadInterceptor(private val context: Context) : BaseAlertInterceptor<Bundle>() {

    /**
     * Set by destroy; it stops a result of 0 from finishing the chain after this interceptor is
     * destroyed.
     */
    private var destroyed = false

    /**
     * Lazy, so every createAlert call returns the same alert object.
     */
    private val alertDialog by lazy {
        object : IAlert {
            override fun show() {
                // Both the retry and result callbacks switch to the UI thread before touching the
                // chain, and a retry finishes the chain just like a result of 0.
                GroupPhotoModelUpdater.start(
                    context,
                    isUpdate = false,
                    retryCallback = {
                        runOnUiThread { callback?.finish(alert?.type() ?: -1) }
                    },
                    resultCallback = {
                        if (it == 1) {
                            // A result of 1 passes the chain to the next node. A result of 0
                            // finishes with type 15, which the entrance helper treats as enter, or
                            // -1 if there is no alert. Any other value does nothing.
                            runOnUiThread { nextNode?.proceed(callback, alertChainDataDeliverer) }
                        }
                        if (it == 0 && !destroyed) {
                            runOnUiThread { callback?.finish(alert?.type() ?: -1) }
                        }
                    }
                )
            }

            override fun dismiss() {
            }

            override fun type() = ALERT_TYPE_GROUP_PHOTO_MODE_DOWNLOAD
        }
    }

    override fun createAlert(): IAlert = alertDialog

    override fun destroy() {
        super.destroy()
        destroyed = true
    }

    /**
     * Returns true only when both the expression support flag and the download-needed flag are
     * true.
     */
    override fun shouldIntercept(chainDataDeliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        val supportExpression = ConfigAbilityWrapper.getBoolean("feature_is_support_expression_opt")
        val supportGroupPhoto = ConfigAbilityWrapper.getBoolean("is_need_download_ai_group_photo")
        GLog.d(
            TAG,
            "[shouldIntercept] isSupportExpression:$supportExpression, isNeedDownloadGroupPhoto:$supportGroupPhoto "
        )
        return supportExpression && supportGroupPhoto
    }

    companion object {
        private const val TAG = "GroupPhotoModelDownloadInterceptor"
        const val ALERT_TYPE_GROUP_PHOTO_MODE_DOWNLOAD = 15
    }
}
