/*
 * Shows a model update dialog whose title and button texts come from this module's resources, as
 * one step in a Bundle interceptor chain. Its condition and refusal handling match the confirm
 * interceptor that takes caller strings: refusing calls refuseToUpgrade on the loader and finishes
 * the chain as success.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.photoeditor.R

/**
 * 模型更新弹窗拦截器:弹窗确认后最终走下一拦截器处理,弹窗取消后直接终止流程.
 */
class ModelUpdateInterceptor(
    private val remoteModelLoader: IRemoteModelLoader,
    postNotificationAction: (NotificationAction) -> Unit
) : ConfirmInterceptor(postNotificationAction) {
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        return NotificationAction.ConfirmDialogAction(
            titleResId = R.string.picture3d_ai_filter_update_dialog_title,
            positiveButtonTextResId = R.string.picture3d_ai_filter_update_dialog_positive,
            negativeButtonTextResId = R.string.picture3d_ai_filter_update_dialog_negative,
            confirmCallback = confirmCallback
        )
    }

    /**
     * Returns false only when the model is ready, upgradable and still allowed to upgrade. Any
     * other combination gives true.
     */
    override fun onCheckCondition() =
        !remoteModelLoader.isReady || !remoteModelLoader.isUpgradable || remoteModelLoader.isNotAllowToUpgrade

    override fun onRefused() {
        super.onRefused()
        remoteModelLoader.refuseToUpgrade()
    }

    override fun onRefusedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.success(chain.param)
    }
}
