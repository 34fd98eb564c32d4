/*
 * Writes a new address into the current watermark info and publishes the result. It takes the
 * image pack from vmBus when one is available, and otherwise uses a new EditingImagePack.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

suspend fun InputArgumentsVM.UpdateWatermarkAddressCoroutine(
    address: String,
    cameraAddress: WatermarkAddressBean?
) {
    val imagePackData = vmBus?.let {
        it.get<EditingImagePack>("OperatingVM/ImagePack")
    } ?: EditingImagePack()
    // If the watermark info or its content is null, it stays null. Otherwise the location and
    // cameraAddress are replaced in copies.
    imagePackData.watermarkInfo = imagePackData.watermarkInfo?.copy(
        content = imagePackData.watermarkInfo?.content?.copy(location = address, cameraAddress = cameraAddress)
    )

    updateWatermarkEffectChannel?.publish(imagePackData.watermarkInfo)
    GLog.d(
        "InputArgumentsVM",
        3
    ) { "[updateWatermarkAddress]" }
    imagePackData.watermarkInfo?.printWatermarkInfo()
}
