/*
 * Runs after a render pass to capture the watermark-free frame once: it reads the texture into a
 * bitmap stored on the view model, signals the pipeline frame, refreshes the preview and, in
 * privacy mode, adds a privacy watermark on the main dispatcher.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  去水印请求渲染完成后，将纹理读取为bitmap并缓存
 */
internal class WatermarkRenderCallback(
    private val vm: WatermarkVM,
    private val texture: Texture
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // A cached bitmap blocks any later capture; the texture must be an EditingPipelineTexture
        // or the cast throws, and only requests that isRemoveWatermark accepts are captured.
        if (vm.withoutWatermarkBitmap == null && vm.isRemoveWatermark((texture as EditingPipelineTexture).requestCode)) {
            // The non-null assertion throws if the read fails; the color space is adjusted to the
            // texture before the bitmap is stored.
            vm.withoutWatermarkBitmap = GLES20Canvas.textureToBitmap(texture.id, texture.width, texture.height)!!.also { bitmap ->
                bitmap.adjustColorSpace(texture)
            }
            vm.vmBus?.notifyOnce<Any>("HdrVM/RenderPipelineFrame", true)
            vm.refreshPreviewIfNeed()

            if (vm.isPrivacyMode) {
                // Launched after the bitmap is cached, so this work never delays the capture
                // above.
                vm.launch(Dispatchers.Main) {
                    vm.addPrivacyWatermark()
                    val imagePack = vm.vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
                    // Set after addPrivacyWatermark; nothing is written when the bus or the pack
                    // is missing, and a null current info clears the field.
                    imagePack?.watermarkInfo = vm.currentWatermarkInfo?.copy()
                }
            }
        }
    }
}
