/*
 * Supplies a fixed log message for when the watermark info cannot be read.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object WatermarkInfoMissingLog : () -> String? {
    override fun invoke(): String? {
        return "[getNoWatermarkOriginalCoverBitmap] can not get watermarkInfo,return"
    }
}
