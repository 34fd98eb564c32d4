/*
 * Logs each received notification action, then publishes it once on the view bus from a coroutine
 * on the UI dispatcher in the activity's lifecycle scope.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 将 [NotificationAction] 通知出去的处理器。
 *
 * @constructor 构造 [NotificationActionHandler]。
 */
class NotificationActionHandler(
    private val section: OliveSection,
) : (NotificationAction) -> Unit {
    override fun invoke(action: NotificationAction) {
        GLog.d("OliveVM", 3, CheckSupportabilityLog(action))
        // 在 UI 调度器上启动协程进行通知
        section.activity.lifecycleScope.launch(Dispatchers.UI) {
            // invoke returns before delivery happens, and if the activity's lifecycle is destroyed
            // first, the coroutine is cancelled and the action is dropped.
            NotifyActionOnceCoroutine(
                section = section,
                action = action,
            ).invoke()
        }
    }
}
