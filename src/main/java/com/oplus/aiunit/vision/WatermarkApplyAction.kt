/*
 * Puts the new watermark info on the image pack, then asks the menu to update once, resubscribes
 * effect requests and logs completion. The info is set first, so the later steps see it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkEditingVM

class WatermarkApplyAction(
    private val imagePack: EditingImagePack,
    private val newWatermarkInfo: WatermarkInfo,
    private val vm: WatermarkEditingVM,
) : () -> Unit {
    @Suppress("CIT_DEPENDENCY")
    override fun invoke() {
        imagePack.watermarkInfo = newWatermarkInfo
        // Skipped when vmBus is null; the remaining steps still run.
        vm.vmBus?.notifyOnce<Unit>("MenuVM/UpdateMenuItem")
        vm.resubscribeEffectRequest()

        GLog.w("WatermarkEditingVM", 3) { "[operateHasselWatermark] AddWatermark completed" }
    }
}
