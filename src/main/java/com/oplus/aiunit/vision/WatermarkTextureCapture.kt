/*
 * Captures the pipeline texture into a bitmap the first time the view model needs an image without
 * a watermark, then announces it and refreshes the preview. In privacy mode it also adds the
 * privacy watermark and copies the watermark info into the image pack.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce_2
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkTextureCapture(
    private val vm: WatermarkMasterVM,
    private val texture: Texture,
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // The null check means capture happens at most once until withoutWatermarkBitmap is
        // cleared. texture must be an EditingPipelineTexture, or the cast throws.
        if (vm.withoutWatermarkBitmap == null && vm.isRemoveWatermark((texture as EditingPipelineTexture).requestCode)) {
            val bitmap =
                GLES20Canvas.textureToBitmap(
                    (texture as EditingPipelineTexture).id,
                    (texture as EditingPipelineTexture).width,
                    (texture as EditingPipelineTexture).height,
                )!!
            bitmap.adjustColorSpace(texture)
            // The bitmap is stored before the notification and the preview refresh, so both run
            // with the field already set.
            vm.withoutWatermarkBitmap = bitmap
            vm.vmBus?.notifyOnce_2("HdrVM/RenderPipelineFrame", true)
            GLog.d("WatermarkMasterVM", 3) { "[onMainTextureChanged] withoutWatermarkBitmap ${vm.withoutWatermarkBitmap} " }
            vm.refreshPreviewIfNeed()

            if (vm.isPrivacyMode()) {
                vm.launch(Dispatchers.Main) {
                    vm.addPrivacyWatermark()
                    // Because this runs after addPrivacyWatermark, the pack receives the watermark
                    // info as it stands once that call has finished.
                    vm.vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.let { pack ->
                        pack.watermarkInfo = vm.currentWatermarkInfo?.copy()
                    }
                }
            }
        }
    }
}
