/*
 * Builds the debug message for the filter-clearing frame callback. It reports the frame, the
 * response code, the milliseconds elapsed since start and the clear type.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

internal class RemoveFilterFrameLog(
    val frame: IAvSink.Frame, val responseCode: Int, val start: Long, val clearFilterType: FilterVM.ApplyAction
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[removeFilterAndLoadThumbs], frame:").append(frame)
            .append(", responseCode:").append(responseCode).append(" , cost = ")
            .append(System.currentTimeMillis() - start).append(" , clearFilterType = ")
            .append(clearFilterType).toString()
    }
}
