/*
 * On invoke, it enables texture rendering and posts a one-time pipeline-frame notice on the VM
 * bus. It then hands the bus's main pipeline texture, if there is one, to the VM's main texture
 * handler.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM
import com.oplus.gallery.photoeditor.gl.texure.Texture

class PreviewFrameNotifier(private val vm: PreviewVM) : () -> Unit {
    override fun invoke() {
        vm.renderTextureEnableChannel?.publish(true)
        vm.vmBus?.notifyOnce<Unit>("PreviewVM/RenderPipelineFrame", true)

        vm.vmBus?.get<Texture>("Pipeline/MainTexture")?.let { vm.mainTextureHandler.invoke(it) }
    }
}
