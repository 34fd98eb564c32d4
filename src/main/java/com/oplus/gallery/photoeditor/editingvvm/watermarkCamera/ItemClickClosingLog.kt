/*
 * Builds a log line only when invoked, recording the section's closing flag for an item click that
 * returns early.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ItemClickClosingLog(private val section: WatermarkCameraSection) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("onItemClick isClosing ").append(section.closing)
            .append("，return").toString()
    }
}
