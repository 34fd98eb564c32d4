/*
 * Acts as a GL canvas callback that deletes up to two textures, using the view model's imageWidth
 * and imageHeight, each converted to Int, as the texture ids.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

internal class DeleteTexturesAction(private val viewModel: OperatingVM) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // A null value skips its deletion, so zero, one or two textures are deleted.
        viewModel.imageWidth?.let {
            GLES20Canvas.deleteTexture(it.toInt())
        }
        viewModel.imageHeight?.let {
            GLES20Canvas.deleteTexture(it.toInt())
        }
    }
}
