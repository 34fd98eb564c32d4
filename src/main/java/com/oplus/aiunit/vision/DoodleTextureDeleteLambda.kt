/*
 * Deletes the GL texture through GLES20Canvas, reading the doodle view model's texture id when
 * invoked rather than when constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class DoodleTextureDeleteLambda(
    private val vm: DoodleVM,
) : Function1<GLCanvas?, Unit> {
    override fun invoke(gLCanvas: GLCanvas?) {
        GLES20Canvas.deleteTexture(vm.textureId)
    }
}
