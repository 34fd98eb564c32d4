/*
 * Supplies a fixed log message marking the start of the gainmap step.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object NoWatermarkGainmapStartLog : () -> String? {
    override fun invoke(): String? {
        return "getNoWatermarkOriginalCoverBitmap start gainmap."
    }
}
