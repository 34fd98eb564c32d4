/*
 * Asks the user to confirm a model install or update in a dialog with optional caller-supplied
 * title and message strings and install and cancel buttons. The loader's state sets the check
 * condition. A refusal is recorded on the loader, and the chain then finishes as success rather
 * than failure.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor

/**
 * 模型更新确认弹窗,弹窗取消后直接结束流程
 */
class ModelUpdateConfirmInterceptor(
    private val title: String? = null,
    private val message: String? = null,
    private val remoteModelLoader: IRemoteModelLoader,
    postNotificationAction: (NotificationAction) -> Unit
) : ConfirmInterceptor(postNotificationAction) {
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        return NotificationAction.ConfirmDialogAction(
            titleString = title,
            messageString = message,
            positiveButtonTextResId = R.string.base_install,
            negativeButtonTextResId = R.string.common_cancel,
            confirmCallback = confirmCallback
        )
    }

    /**
     * Returns true when the model is not ready, not upgradable, or not allowed to upgrade. For
     * example, a ready and upgradable model whose upgrade is still allowed gives false.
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
