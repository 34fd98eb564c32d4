/*
 * Writes a captured bitmap and watermark info into the shared editing image pack. It then
 * publishes the watermark on the recovery channel and posts the updated pack back to the bus.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack

import kotlinx.coroutines.CoroutineScope

class UpdateWatermarkCoroutine(
    private val vm: InputArgumentsVM,
    private val capture: Bitmap?,
    private val watermarkInfo: WatermarkInfo?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            // Reuses the pack stored under this key on the bus. If there is no bus or no stored
            // pack, a new empty pack is filled instead.
            val imagePack = vm.vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?:EditingImagePack()
            imagePack.captureBitmap = capture
            imagePack.watermarkInfo = watermarkInfo
            vm.recoverWatermarkEffectChannel?.publish(watermarkInfo)
            // The pack is posted only after both fields are set, so whatever reads it under this
            // key sees the new capture and watermark. With no bus, nothing is posted.
            vm.vmBus?.notifyOnce<Any>("OperatingVM/ImagePack", imagePack)
            GLog.d("InputArgumentsVM", 3, UpdateWatermarkMessage)
    }
}
