/*
 * Passes each progress value on to the export callback's onProgressChange, always paired with the
 * constructor-supplied index.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal class ExportProgressRelay(
    private val callback: ExportVideoOperation.OnExportVideoCallback,
    private val index: Int
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        callback.onProgressChange(progress, index)
    }
}
