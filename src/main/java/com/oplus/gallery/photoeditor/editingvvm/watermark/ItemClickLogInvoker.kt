/*
 * Builds the onItemClick log line when invoked, so the string is assembled only if the logger
 * calls it.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * Builds the log message for a watermark type item click.
 */
internal class ItemClickLogInvoker(
    private val isLostShootInfo: Boolean,
    private val watermarkInfo: WatermarkInfo?
) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("[onItemClick]")
            append(" isLostShootInfo=")
            append(isLostShootInfo)
            append(" watermarkInfo is null:")
            // Only whether the info is null is logged, not its contents.
            append(watermarkInfo == null)
        }
    }
}
