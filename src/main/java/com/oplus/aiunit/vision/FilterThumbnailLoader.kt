/*
 * When given a canvas, scales the held editing texture down to a bitmap at one-sixteenth size and
 * passes that bitmap to the filter view model to load thumbnails.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture

class FilterThumbnailLoader(private val texture: EditingPipelineTexture, private val vm: FilterVM) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // The !! throws if scaling returns null, so loadThumbnails never receives a null bitmap.
        val bitmap = GLES20Canvas.scaleTextureToBitmap(canvas, texture, 1 / 16f)!!
        vm.loadThumbnails(bitmap)
    }
}
