/*
 * Passes each notification action to GLog under the WatermarkMasterVM tag, with the message in a
 * lambda that builds it only when run.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog

object WatermarkDownloadLogger : (NotificationAction) -> Unit {
    override fun invoke(action: NotificationAction) {
        GLog.i("WatermarkMasterVM", 3) {
            "[downloadRestrictWatermark] action: $action"
        }
    }
}
