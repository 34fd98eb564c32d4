/*
 * Gates the mosaic editor's alert chain on agreement to the AI unit privacy terms. When a stored
 * config flag shows no agreement, the chain stops here and this alert opens the privacy guide. The
 * guide's callbacks then run on the UI thread. A switch status of 1 passes the chain to the next
 * node. Any other status, or an error, finishes the chain with this alert's type.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.SettingsCallback
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread

class MosaicAIUnitPrivacyInterceptor(
    private val context: Context
) : BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "MosaicAIUnitPrivacyInterceptor"

        /**
         * 警告类型:aiunit隐私点位展示
         */
        const val ALERT_TYPE_AI_UNIT_PRIVACY = 10
    }

    /**
     * Intercepts only when the flag reads false, and it defaults to false when unset, so a device
     * with no recorded agreement is intercepted.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        val privacyAvailable = ConfigAbilityWrapper.getBoolean(
            "is_agree_ai_unit_privacy",
            false
        )
        GLog.d(TAG) {
            "[shouldIntercept] privacyAvailable:$privacyAvailable"
        }
        return !privacyAvailable
    }

    override fun createAlert(): IAlert {
        return object : IAlert {
            override fun type(): Int {
                return ALERT_TYPE_AI_UNIT_PRIVACY
            }

            override fun show() {
                AISettings.startPrivacyGuide(context, object : SettingsCallback {
                    override fun onError(code: Int) {
                        GLog.e(TAG, "[onError] code:$code")
                        // Chain calls are posted to the UI thread rather than made on the
                        // callback's own thread.
                        runOnUiThread {
                            callback?.finish(type())
                        }
                    }

                    override fun onSwitch(status: Int) {
                        GLog.d(TAG, "[onSwitch] status:$status")
                        runOnUiThread {
                            // Status 1 continues the chain with the same callback and deliverer;
                            // status 0, for example, finishes it with type 10.
                            if (status == 1) {
                                nextNode?.proceed(callback,alertChainDataDeliverer)
                            } else {
                                callback?.finish(type())
                            }
                        }
                    }

                    // The UI status is only logged; it neither advances nor finishes the chain.
                    override fun onUI(status: Int) {
                        GLog.d(TAG, "[onUI] status:$status")
                    }
                }, true)
            }

            /**
             * This alert keeps no reference to the started guide, so there is nothing to close
             * here.
             */
            override fun dismiss() {
                //do nothing
            }
        }
    }
}
