/*
 * Logs each received NotificationAction, then launches a coroutine on the UI dispatcher in the
 * component VM that sends the action once through the VM bus under the
 * NotificationVM/NotificationAction key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  在 UI 线程把收到的 NotificationAction 通知给 NotificationVM
 */
class CheckSupportabilityNotifier(private val vm: ComponentVM) :
    (NotificationAction) -> Unit {
    override fun invoke(action: NotificationAction) {
        GLog.d(TAG, "checkSupportability: action = $action")
        vm.launch(Dispatchers.UI) {
            // vmBus is nullable, and when it is null the action is only logged and never
            // delivered.
            vm.vmBus?.notifyOnce<Unit>(NOTIFY_ACTION, action)
        }
    }

    private companion object {
        const val TAG = "ComponentVM"
        const val NOTIFY_ACTION = "NotificationVM/NotificationAction"
    }
}
