/*
 * Decides from a configured detect state whether the AI privacy guide must be shown in an alert
 * chain, and shouldIntercept is true only for state 907 or 906. The alert's show opens the guide
 * and listens through a SettingsCallback. A switch result of 1 passes the same callback and data
 * deliverer to the next node, while any other switch result or an error finishes with this node's
 * type. Both outcomes are posted to the UI thread, onUI only logs, and dismiss does nothing.
 */
package com.oplus.gallery.business_lib.aiunitdownload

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

class AIUnitPrivacyInterceptor(val context: Context) : BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "AIUnitPrivacyInterceptor"
    }

    override fun createAlert(): IAlert {
        return object : IAlert {
            override fun show() {
                AISettings.startPrivacyGuide(context, object : SettingsCallback {
                    override fun onUI(p0: Int) {
                        GLog.d(TAG, "[onUI] status:$p0")
                    }

                    override fun onSwitch(p0: Int) {
                        GLog.d(TAG, "[onSwitch] status:$p0")
                        runOnUiThread {
                            // status 1: privacy switch turned on, continue the chain
                            if (p0 == 1) {
                                // With no next node this safe call does nothing, so this path then
                                // neither proceeds nor finishes the chain.
                                nextNode?.proceed(callback, alertChainDataDeliverer)
                            } else {
                                callback?.finish(type())
                            }
                        }
                    }

                    override fun onError(p0: Int) {
                        GLog.e(TAG, "[onError] code:$p0")
                        runOnUiThread {
                            callback?.finish(type())
                        }
                    }
                }, true)
            }

            override fun dismiss() {
                // not support
            }
        }
    }

    override fun shouldIntercept(data: AlertChainDataDeliverer<Bundle>?): Boolean {
        val state = ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
        // Only these two values intercept, and every other state skips the privacy guide.
        val shouldIntercept = state == 907 || state == 906
        GLog.d(TAG) {
            "[shouldIntercept] isIntercept:" + shouldIntercept + ", state:" + state
        }
        return shouldIntercept
    }
}
