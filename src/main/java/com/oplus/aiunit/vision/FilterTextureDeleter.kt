/*
 * Deletes the filter manager's source and gain GL textures, treating -1 as no texture.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.FilterManager
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

class FilterTextureDeleter(val manager: FilterManager) : (GLCanvas?) -> Unit {
    override fun invoke(unused: GLCanvas?) {
        if (manager.srcTextureId != -1) {
            GLES20Canvas.deleteTexture(manager.srcTextureId)
        }
        val gainTextureId = manager.gainTextureId
        // A null id passes this test but let skips it, so a texture is deleted only for a non-null
        // id other than -1.
        if (gainTextureId == null || gainTextureId != -1) {
            manager.gainTextureId?.let { GLES20Canvas.deleteTexture(it) }
        }
    }
}
