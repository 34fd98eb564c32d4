/*
 * Forwards each notification action from the AI repair view model onto its bus under the
 * NotificationVM action topic.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

internal class AIRepairNotificationForwarder(private val vm: AIRepairVM) :
    (NotificationAction) -> Unit {
    override fun invoke(event: NotificationAction) {
        // A null vmBus drops the event.
        vm.vmBus?.notifyOnce<Unit>("NotificationVM/NotificationAction", event)
    }
}
