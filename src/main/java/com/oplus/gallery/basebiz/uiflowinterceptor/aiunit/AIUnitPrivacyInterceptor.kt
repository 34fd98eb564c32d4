/*
 * Holds a UI flow until the user has agreed to the AI unit privacy terms. onCheckCondition reads
 * the stored agreement flag. onConditionFailed opens the AISettings privacy guide with a
 * PrivacySettingsCallback that holds the chain. The callback posts its outcome to the UI thread.
 * There, agreement proceeds the chain, while refusal or an error fails it.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor.aiunit

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.SettingsCallback
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import java.lang.ref.WeakReference

/**
 * 拦截条件：未同意隐私协议
 * 处理逻辑：触发隐私协议弹窗，若不同意则继续保持拦截
 * 后置流程结束状态：用户同意隐私为成功，不同意或错误均为失败
 */
class AIUnitPrivacyInterceptor(
    private val context: Context
) : ConditionInterceptor() {

    companion object {
        private const val TAG = "AIUnitPrivacyInterceptor"
    }

    /**
     * With a default of false, a flag that was never written counts as not agreed.
     */
    override fun onCheckCondition(): Boolean {
        val hasPrivacyAgreed = ConfigAbilityWrapper.getBoolean(
            "is_agree_ai_unit_privacy", false
        ).also {
            GLog.d(TAG) { "[shouldIntercept] privacyAvailable:$it" }
        }
        return hasPrivacyAgreed
    }

    /**
     * The callback keeps the chain only through a weak reference. If the chain has been collected
     * before a result arrives, the result is logged and dropped, and neither proceed nor fail is
     * called.
     */
    class PrivacySettingsCallback : SettingsCallback {
        /**
         * This stays null until setChain is called, and any result received before then is
         * dropped.
         */
        private var chainRef: WeakReference<IInterceptor.IChain<Bundle, Unit>>? = null
        override fun onError(code: Int) {
            // Every error fails the chain and passes back the chain's own param.
            GLog.e(TAG, 3) { "[onError] code:$code" }
            val config = chainRef?.get()
            if (config != null) {
                runOnUiThread { config.fail(config.param) }
            } else {
                GLog.e(TAG, 3) {
                    "[onError] chain is recycled."
                }
            }
        }

        override fun onSwitch(status: Int) {
            GLog.d(TAG, 3) { "[onSwitch] status:$status" }
            val config = chainRef?.get()
            if (config != null) {
                runOnUiThread {
                    // Only status 1 counts as agreement. Any other status, such as 0, fails the
                    // chain.
                    if (status == 1) {
                        config.proceed(config.param)
                    } else {
                        config.fail(config.param)
                    }
                }
            } else {
                GLog.e(TAG, 3) {
                    "[onSwitch] chain is recycled."
                }
            }
        }

        /**
         * UI status changes are only logged and never move the chain.
         */
        override fun onUI(status: Int) {
            GLog.d(TAG, 3) { "[onUI] status:$status" }
        }

        fun setChain(interceptorChain: IInterceptor.IChain<Bundle, Unit>) {
            this.chainRef = WeakReference(interceptorChain)
        }
    }

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        // The chain is attached before the guide starts, so a result that arrives right away can
        // still reach it.
        val callback = PrivacySettingsCallback().apply {
            setChain(chain)
        }
        AISettings.startPrivacyGuide(context, callback, true)
    }
}
