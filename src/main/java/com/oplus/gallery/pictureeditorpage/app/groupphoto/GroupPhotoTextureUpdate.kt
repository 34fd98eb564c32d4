/*
 * Fills a new GroupPhotoOptState from currentOptState and sets resolutionOptState to 1. It then
 * has the editor state update its texture with the optimized bitmap, leaving currentOptState
 * itself unchanged here.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

class GroupPhotoTextureUpdate(
    private val controller: EditorGroupPhotoUIController,
    private val optimizedBitmap: Bitmap?
) : () -> Unit {
    override fun invoke() {
        val groupPhotoOptState = GroupPhotoOptState().apply {
            setTo(controller.currentOptState)
            resolutionOptState = 1
        }
        controller.editorGroupPhotoState?.updateTextureByOptimizationState(
            optimizedBitmap,
            groupPhotoOptState
        )
    }
}
