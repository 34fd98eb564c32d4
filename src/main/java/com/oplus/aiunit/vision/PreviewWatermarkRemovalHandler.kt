/*
 * Handles a loaded image pack by requesting watermark removal when a watermark is reported, then
 * signalling that the preview has loaded.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM

class PreviewWatermarkRemovalHandler(private val vm: PreviewVM) : (EditingImagePack?) -> Unit {
    override fun invoke(pack: EditingImagePack?) {
        val imagePack = pack
        val watermarkInfo = if (imagePack != null) imagePack.watermarkInfo else null
        // A null pack, null watermark info or a null vmBus skips the removal request, but
        // notifyPreviewLoaded below still runs in every case.
        if (watermarkInfo != null && watermarkInfo.hasWatermark()) {
            vm.vmBus?.notifyOnce<Unit>("WatermarkEditingVM/RemoveWatermarkIfNeed")
        }
        vm.notifyPreviewLoaded()
    }
}
