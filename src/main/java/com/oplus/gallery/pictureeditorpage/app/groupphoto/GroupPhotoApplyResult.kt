/*
 * Applies a finished resolution result by leaving the processing state and clearing the optimizing
 * flag.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.ext.runOnWorkThread

class GroupPhotoApplyResult(
    private val controller: EditorGroupPhotoUIController,
    private val optimizedBitmap: Bitmap?
) : () -> Unit {
    override fun invoke() {
        controller.exitOptimizeProcessingState()
        controller.isOptimizing = false
        // Unless the resolution hint was skipped, the texture is updated on a work thread;
        // otherwise the bitmap is dropped and only the UI attributes are refreshed.
        if (!controller.resolutionHintSkipped) {
            runOnWorkThread { GroupPhotoTextureUpdate(controller, optimizedBitmap).invoke() }
        } else {
            controller.updateUIAttributes(controller.currentOptState)
        }
    }
}
