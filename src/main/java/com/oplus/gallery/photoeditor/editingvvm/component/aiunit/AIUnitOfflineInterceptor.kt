/*
 * Blocks a feature whose configured state equals 12 and shows a dialog with the caller's title and
 * a fixed offline description. The state is read fresh from ConfigAbilityWrapper under
 * stateConfigId on every check.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aiunit

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

/**
 * 功能离线检查
 */
class AIUnitOfflineInterceptor(
    private val titleResId: Int,
    private val stateConfigId: String,
    private val postNotificationAction: (NotificationAction) -> Unit
) : ConfirmInterceptor(postNotificationAction) {
    /**
     * Only the negative button text is given here, and the button press is routed through
     * confirmCallback.
     */
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction =
        NotificationAction.ConfirmDialogAction(
            titleResId = titleResId,
            messageResId = R.string.picture3d_editor_text_ai_repair_offline_desc,
            negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
            confirmCallback = confirmCallback
        )

    override fun onCheckCondition(): Boolean {
        val state = ConfigAbilityWrapper.getInt(stateConfigId)
        GLog.d(TAG) { "[onCheckCondition] function is offline， state is ${state}" }
        // Any value other than 12 lets the flow continue. For example, 12 returns false and 11
        // returns true.
        return state != 12
    }

    private companion object {
        const val TAG = "AIUnitOfflineInterceptor"
    }
}
