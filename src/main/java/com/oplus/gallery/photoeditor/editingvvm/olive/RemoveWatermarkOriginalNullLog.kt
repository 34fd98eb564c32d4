/*
 * Supplies a fixed log message for when getOriginalCoverBitmap returns null.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object RemoveWatermarkOriginalNullLog : () -> String? {
    override fun invoke(): String? {
        return "[getNoWatermarkOriginalCoverBitmap] getOriginalCoverBitmap is null"
    }
}
