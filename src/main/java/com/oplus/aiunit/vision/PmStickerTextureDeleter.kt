/*
 * Deletes the texture given by the view model's pendingPos at invoke time. The canvas argument is
 * ignored and may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class PmStickerTextureDeleter(
    private val vm: PmStickerVM,
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        GLES20Canvas.deleteTexture(vm.pendingPos)
    }
}
