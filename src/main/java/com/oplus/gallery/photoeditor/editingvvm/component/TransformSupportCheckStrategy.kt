/*
 * Support check for the transform feature. It starts an AIUnit image quality config update on a
 * worker thread and reports the feature as supported.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import com.oplus.aiunit.vision.ImageQualityConfigUpdater
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnWorkThread

class TransformSupportCheckStrategy : ComponentVM.ISupportCheckStrategy {
    override fun checkSupportability(
        context: Context, function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        GLog.d(TAG, "updateAiUnitConfig.")
        // Update the AIUnit config on a worker thread.
        runOnWorkThread(block = ImageQualityConfigUpdater(context))
        // The callback is called right after the update is scheduled, so the reported result is
        // always true and does not depend on the config update.
        function(true)
    }

    override fun destroy() {
        // Nothing to do
    }

    companion object {
        private const val TAG = "TransformSupportCheckStrategy"
    }
}
