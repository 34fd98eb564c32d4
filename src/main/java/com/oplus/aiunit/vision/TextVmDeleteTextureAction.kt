/*
 * When invoked with a canvas, deletes the GL texture whose id is the text view model's colorIndex,
 * using the static GLES20Canvas helper. The index is read at call time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.text.TextVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class TextVmDeleteTextureAction(private val textVM: TextVM) : (GLCanvas?) -> Unit {
    override fun invoke(model: GLCanvas?) {
        GLES20Canvas.deleteTexture(textVM.colorIndex)
    }
}
