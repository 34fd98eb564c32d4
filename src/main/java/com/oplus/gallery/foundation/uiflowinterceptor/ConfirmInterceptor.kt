/*
 * Turns a failed condition into a confirmation dialog instead of an immediate failure. The action
 * from createConfirmDialogAction goes to updateUI, and the chain waits for a button. Positive
 * proceeds, while negative and neutral fail, each after its own no-op hook.
 */
package com.oplus.gallery.foundation.uiflowinterceptor

import android.app.Activity
import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import kotlin.Unit

/**
 * 数据模型是否支持的拦截器基准类.如果不满足条件会弹确认弹窗
 */
abstract class ConfirmInterceptor(
    val updateUI: (NotificationAction) -> Unit
) : ConditionInterceptor() {

    /**
     * 创建UI拦截后的确认动作。
     */
    abstract fun createConfirmDialogAction(callback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        // The chain continues only from these callbacks; if no button callback ever fires, this
        // interceptor neither proceeds nor fails the chain.
        updateUI(createConfirmDialogAction(object : NotificationAction.IConfirmCallback {
            override fun onNegativeButtonClicked() {
                onRefused()
                onRefusedProcessChain(chain)
            }

            override fun onNeutralButtonClicked() {
                onNeutral()
                onNeutralProcessChain(chain)
            }

            // onAgreed receives the Activity before the chain proceeds, so a subclass can act on
            // it first.
            override fun onPositiveButtonClicked(activity: Activity) {
                onAgreed(activity)
                onAgreedProcessChain(chain)
            }
        }))
    }

    open fun onRefused() {

    }

    open fun onRefusedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.fail(chain.param)
    }

    open fun onNeutral() {

    }

    open fun onNeutralProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.fail(chain.param)
    }

    open fun onAgreed(activity: Activity) {

    }

    open fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.proceed(chain.param)
    }
}
