/*
 * On a failed condition it only shows the toast from createToastAction through updateUI. It calls
 * neither proceed nor fail, so neither chain callback runs from here.
 */
package com.oplus.gallery.foundation.uiflowinterceptor

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import kotlin.Unit

/**
 * 数据模型是否支持的拦截器基准类.如果不满足条件会弹Toast
 */
abstract class ToastInterceptor(val updateUI: (NotificationAction) -> Unit) :
    ConditionInterceptor() {

    /**
     * 创建UI拦截后的Toast显示动作。
     */
    abstract fun createToastAction(): NotificationAction.ToastAction

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        updateUI(createToastAction())
    }
}
