package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * 用于记录 checkSupportability 收到的 [NotificationAction] 的日志。
 *
 * @param action 收到的 [NotificationAction]。
 * @constructor 构造 [CheckSupportabilityLog]。
 */
class CheckSupportabilityLog(private val action: NotificationAction) : () -> String {
    /**
     * The action is appended through its toString, so the log shows whatever that type prints.
     */
    override fun invoke() = StringBuilder("[checkSupportability] action = ")
        .append(action)
        .toString()
}
