/*
 * Publishes a single notification action on the section's view bus through notifyOnce under a
 * fixed key.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

/**
 * 通过 [notifyOnce] 将 [NotificationAction] 一次性通知出去。
 *
 * @param action [NotificationAction] 动作。
 * @constructor 构造 [NotifyActionOnceCoroutine]。
 */
class NotifyActionOnceCoroutine(
    private val section: OliveSection,
    private val action: NotificationAction,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The type argument is Any, so the action is sent without a narrower type.
        section.vBus.notifyOnce<Any>(
            NOTIFICATION_ACTION_VM_BEAN_KEY,
            action,
        )
    }

    companion object {
        /**
         * A receiver only gets the action if it listens under exactly this key string.
         */
        private const val NOTIFICATION_ACTION_VM_BEAN_KEY = "NotificationVM/NotificationAction"
    }
}
