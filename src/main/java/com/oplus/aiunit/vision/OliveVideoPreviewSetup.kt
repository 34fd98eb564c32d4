/*
 * Creates a fresh preview texture for the Olive video editor and wires it up on the main
 * dispatcher. There its id is recorded, the engine is given it as the preview surface, and the
 * view model's listener receives its frame callbacks.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.preview.OliveVideoPreviewTexture
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 动态预览视频SF的创建
 */
class OliveVideoPreviewSetup(
    private val vm: OliveVideoEditVM,
    private val width: Int,
    private val height: Int,
    private val engine: IOliveVideoEngine
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // Preview is marked stopped before the texture is replaced.
        vm.isPreviewStopped = true
        vm.previewTexture = OliveVideoPreviewTexture(width, height)
        vm.launch(Dispatchers.Main) {
            // The texture is read again inside the coroutine, so the one the view model holds when
            // the coroutine runs is used, and a null texture skips all wiring.
            vm.previewTexture?.let {
                vm.textureIds.add(it.id)
                GLog.d("OliveVideoEditVM", 3) {
                    "createVideoPreviewSink id:${it.id}"
                }
                engine.setPreviewSurfaceTexture(it)
                // The frame listener is attached only when the texture has a surface texture.
                it.surfaceTexture?.setOnFrameAvailableListener(vm.frameAvailableListener)
            }
        }
    }
}
