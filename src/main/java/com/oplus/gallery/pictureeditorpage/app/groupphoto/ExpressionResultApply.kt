/*
 * Applies a finished expression result on the UI thread by leaving the processing state, clearing
 * the optimizing flag and then updating the texture on a work thread.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.ext.runOnWorkThread

class ExpressionResultApply(
    private val controller: EditorGroupPhotoUIController,
    private val optimizedBitmap: Bitmap?
) : () -> Unit {
    override fun invoke() {
        controller.exitOptimizeProcessingState()
        controller.isOptimizing = false
        // When the expression hint was skipped, the bitmap is dropped and no texture update runs.
        if (!controller.expressionHintSkipped) {
            runOnWorkThread { ExpressionTextureUpdate(controller, optimizedBitmap).invoke() }
        }
    }
}
