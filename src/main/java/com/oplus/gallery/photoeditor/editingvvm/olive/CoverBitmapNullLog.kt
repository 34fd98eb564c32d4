/*
 * Supplies a fixed log message for when the cover bitmap is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object CoverBitmapNullLog : () -> String? {
    override fun invoke(): String? {
        return "[getNoWatermarkOriginalCoverBitmap] failed for coverBitmap is null."
    }
}
