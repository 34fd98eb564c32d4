/*
 * Supplies the operating view model's watermark info as it is at the moment of each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

internal class WatermarkInfoProvider(private val operatingVM: OperatingVM) : () -> WatermarkInfo? {
    override fun invoke() = operatingVM.watermarkInfo
}
