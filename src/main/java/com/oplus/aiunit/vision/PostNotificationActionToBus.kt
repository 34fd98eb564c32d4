/*
 * Forwards each notification action to the page management view model's bus under the notification
 * action topic, using notifyOnce. If the bus is null, the action is dropped.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM

class PostNotificationActionToBus(
    private val vm: PageManagementVM
) : (NotificationAction) -> Unit {

    override fun invoke(action: NotificationAction) {
        vm.vmBus?.notifyOnce<Unit>("NotificationVM/NotificationAction", action)
    }
}
