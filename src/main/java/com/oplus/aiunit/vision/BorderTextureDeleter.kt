/*
 * Callback that deletes the border view model's texture through the GLES20 canvas helper; the
 * passed canvas, possibly null, goes unused.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.border.BorderVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

/**
 * Border相框textureId删除
 */
class BorderTextureDeleter(private val vm: BorderVM) : ((GLCanvas)?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        GLES20Canvas.deleteTexture(vm.textureId)
    }

}
