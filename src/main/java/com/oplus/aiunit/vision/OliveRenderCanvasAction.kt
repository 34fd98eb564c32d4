/*
 * Runs as a canvas callback that ignores its canvas argument. It uploads the bitmap, plus an
 * optional gain map, as textures and stores the main texture id on the view model. It then emits a
 * render-end record, built from the bean with those ids and sizes, on the main dispatcher. After
 * that it runs the loading, callback and done-button steps.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import com.oplus.gallery.photoeditor.editingvvm.olive.asOliveRecord
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OliveRenderCanvasAction(
    private val vm: OliveVM,
    private val bitmap: Bitmap,
    private val gainMap: Bitmap?,
    private val bean: OliveUiBean,
    private val onRenderEnd: (() -> Unit)?,
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // Texture uploads run on whatever thread calls invoke; only the emit below is moved to the
        // main dispatcher.
        vm.textureId = GLES20Canvas.uploadTexture(bitmap, true)
        val gainMap = gainMap
        val overlayGainMapTextureId = gainMap?.let { GLES20Canvas.uploadBitmapToTexture(it, true) }
        // The arrays have one entry per uploaded texture, with the bitmap first: a 4000-wide
        // bitmap with a 1000-wide gain map gives [4000, 1000], and without a gain map it gives
        // [4000].
        val outputWidthIntArray = gainMap?.let { intArrayOf(bitmap.width, gainMap.width) } ?: intArrayOf(bitmap.width)
        val outputHeightIntArray = gainMap?.let { intArrayOf(bitmap.height, gainMap.height) } ?: intArrayOf(bitmap.height)
        vm.launch(Dispatchers.Main) {
            vm.emitOnRenderEnd(
                asOliveRecord(bean).copy(
                    vm.textureId, overlayGainMapTextureId,
                    outputSourceWidthIntArray = outputWidthIntArray, outputSourceHeightIntArray = outputHeightIntArray
                ), shouldWaitOnRenderEnd = true
            ) {
                // These three steps run in this order once the render-end emit completes its wait.
                vm.showLoadingDialog(true)
                onRenderEnd?.invoke()
                vm.callDoneButtonActionAgainIfNeed()
            }
        }
    }
}
