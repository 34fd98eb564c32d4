/*
 * Stops the entry chain when the cloud sync account is not logged in, and shows the AI unit
 * authorize guide in its place. The chain moves on to the next node on the UI thread in two cases:
 * the guide succeeds, or it fails but the user is found to be logged in after all. Otherwise the
 * chain finishes with this alert's type.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.AuthorizeCallback
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread

class AIEliminateLoginInterceptor(private val context: Context) : BaseAlertInterceptor<Bundle>() {

    companion object {
        const val TAG = "AIEliminateLoginInterceptor"
    }

    /**
     * Created on first use, so every createAlert call returns the same LoginAlert.
     */
    private val alertDialog by lazy { LoginAlert() }

    override fun createAlert(): IAlert {
        return alertDialog
    }

    override fun shouldIntercept(data: AlertChainDataDeliverer<Bundle>?): Boolean {
        GLog.d(TAG, "[shouldIntercept] isLogin:${isLoggedIn()}")
        // Intercepts only when logged out; a logged-in user passes straight to the next node.
        return !isLoggedIn()
    }

    fun isLoggedIn(): Boolean {
        return ApiDmManager.getCloudSyncDM().isLogin()
    }

    inner class LoginAlert : IAlert {

        override fun show() {
            // The guide reports back through AuthorizeCallback, and both branches switch to the UI
            // thread before touching the chain.
            AISettings.startAuthorizeGuide(
                context,
                "aigc_sdinpainting",
                object : AuthorizeCallback {
                    override fun onFail(errorCode: Int) {
                        runOnUiThread {
                            // 失败时再次检查登录状态
                            if (isLoggedIn()) {
                                nextNode?.proceed(callback, alertChainDataDeliverer)
                            } else {
                                // Falls back to -1 when alert is null, which the entrance helper's
                                // else branch treats as a plain refusal.
                                callback?.finish(alert?.type() ?: -1)
                            }
                        }
                    }

                    override fun onSuccess() {
                        runOnUiThread {
                            nextNode?.proceed(callback, alertChainDataDeliverer)
                        }
                    }
                },
            )
        }

        override fun dismiss() {
        }
    }
}
