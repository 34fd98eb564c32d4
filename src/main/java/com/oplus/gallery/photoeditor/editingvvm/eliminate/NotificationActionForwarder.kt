/*
 * Passes each notification action it receives to the notification view model as a one-shot bus
 * message.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

private class NotificationActionForwarder(
    private val vm: EliminateVM
): (NotificationAction)->Unit{
    /**
     * Drops the action when the view model has no bus.
     */
    override fun invoke(action: NotificationAction) {
        vm.vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }
}
