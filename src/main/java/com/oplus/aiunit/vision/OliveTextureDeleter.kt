/*
 * Deletes the view model's texture by its id when invoked. The canvas argument is ignored, so null
 * is accepted.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class OliveTextureDeleter(private val vm: OliveVM) : Function1<GLCanvas?, Unit> {
    override fun invoke(canvas: GLCanvas?) {
        GLES20Canvas.deleteTexture(vm.textureId)
    }
}
