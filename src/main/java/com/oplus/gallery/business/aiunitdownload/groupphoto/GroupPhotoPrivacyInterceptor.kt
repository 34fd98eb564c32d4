/*
 * Acts as one link of an alert chain that holds progress while the AI settings privacy check
 * fails. Its alert asks AISettings to check for an update and reacts on the UI thread. An error,
 * or any switch status other than 1, ends the chain through callback. Status 1 writes the support
 * and download configs, then hands callback and alertChainDataDeliverer to nextNode.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.SettingsCallback
import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * AI智能组图模型SDK隐私拦截器
 * aiunit=>aisettings
 * 业务方接口=>ai智能组图开关
 */
class GroupPhotoPrivacyInterceptor(private val context: Context) : BaseAlertInterceptor<Bundle>() {
    /**
     * Returns the inverse of the privacy check, so true means the alert below must run.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        val isPrivacyAvailable = AISettings.isPrivacyAvailable(context)
        GLog.d(TAG, "<shouldIntercept> isPrivacyAvailable=$isPrivacyAvailable shouldIntercept=${!isPrivacyAvailable}")
        return !isPrivacyAvailable
    }

    override fun createAlert(): IAlert = object : IAlert {
        override fun show() {
            GLog.d(TAG, "<createAlert> start checkUpdate AI-SDK!")
            AISettings.checkUpdate(context, true, object : SettingsCallback {
                override fun onError(code: Int) {
                    GLog.e(TAG, "[onError] code:$code")
                    // Errors end the chain with this interceptor's type instead of moving to the
                    // next node.
                    runOnUiThread {
                        callback?.finish(type())
                    }
                }

                override fun onSwitch(status: Int) {
                    GLog.i(TAG, "[onSwitch] status:$status")
                    runOnUiThread {
                        // Example: status 1 writes both configs and proceeds; status 0 or any
                        // other value finishes the chain.
                        if (status == 1) {
                            // 写入支持配置
                            ((context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java))?.use {
                                it.writeAIGroupPhotoSupportConfig(context)
                            }

                            // 配置更新
                            System.currentTimeMillis()
                            // Runs synchronously on the UI thread, so the next node starts only
                            // after the download config is written.
                            AIUnitFeatureConfigHelper.writeAIGroupPhotoDownloadConfig(context)
                            System.currentTimeMillis()

                            // 切换到下个阶段
                            nextNode?.proceed(callback, alertChainDataDeliverer)
                        } else {
                            callback?.finish(type())
                        }
                    }
                }

                override fun onUI(status: Int) {
                    GLog.i(TAG, "[onUI] status:$status")
                }
            })
        }

        override fun dismiss() {}
    }

    companion object {
        private const val TAG = "GroupPhotoPrivacyInterceptor"
    }
}
