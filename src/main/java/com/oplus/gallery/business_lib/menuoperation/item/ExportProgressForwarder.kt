/*
 * Adapts a plain progress callback to the export callback, pairing every progress value with the
 * index fixed at construction.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal class ExportProgressForwarder(
    private val callback: ExportVideoOperation.OnExportVideoCallback,
    private val index: Int
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        callback.onProgressChange(progress, index)
    }
}
