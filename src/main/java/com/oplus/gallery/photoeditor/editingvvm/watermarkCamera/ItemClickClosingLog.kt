package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Log text reporting the section's closing state for an item click.
 */
internal class ItemClickClosingLog(private val section: WatermarkCameraSection) : () -> String {
    override fun invoke(): String {
        return VisionUtils2.newLogBuilder("onItemClick isClosing ").append(section.closing)
            .append("，return").toString()
    }
}
