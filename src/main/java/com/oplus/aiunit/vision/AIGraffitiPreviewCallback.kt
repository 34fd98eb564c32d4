/*
 * Handles the AI graffiti preview result: a null bitmap counts as failure, so it publishes a
 * failed UI state, sets the title bar for that failure and logs an error whose text comes from a
 * supplier object.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiStatus
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiUiBean
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiVM

class AIGraffitiPreviewCallback(private val vm: AIGraffitiVM) : (Bitmap?) -> Unit {
    override fun invoke(preViewBitmap: Bitmap?) {
        // A non-null bitmap needs nothing here.
        if (preViewBitmap == null) {
            vm.uiStatePublisher?.publish(
                AIGraffitiUiBean(status = AIGraffitiStatus.STATUS_FAIL, errorCode = 5)
            )
            vm.updateTitleBarEnableState(AIGraffitiStatus.STATUS_FAIL)
            GLog.e("AIGraffitiVM", 3, PreviewErrorMessage)
        }
    }

    object PreviewErrorMessage : () -> String? {
        override fun invoke(): String? {
            return "[checkAndExecute] error, can't not previewBitmap"
        }
    }
}
