/*
 * Supplies a fixed log message for a null image pack in removeWatermark.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object RemoveWatermarkNullPackLog : () -> String? {
    override fun invoke(): String? {
        return "[removeWatermark] imagePack is null, return null"
    }
}
