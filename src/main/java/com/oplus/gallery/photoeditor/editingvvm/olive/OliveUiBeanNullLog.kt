/*
 * Supplies a fixed log message for a null oliveUiBean while getting the cover.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object OliveUiBeanNullLog : () -> String? {
    override fun invoke(): String? {
        return "[getNoWatermarkOriginalCoverBitmap] oliveUiBean is null"
    }
}
