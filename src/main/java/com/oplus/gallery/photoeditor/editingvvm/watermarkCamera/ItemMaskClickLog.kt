package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Same text shape as the item click log, for mask clicks.
 */
internal class ItemMaskClickLog(private val section: WatermarkCameraSection) : () -> String {
    override fun invoke(): String {
        return VisionUtils2.newLogBuilder("onItemMaskClick isClosing ")
            .append(section.closing).append("，return")
            .toString()
    }
}
