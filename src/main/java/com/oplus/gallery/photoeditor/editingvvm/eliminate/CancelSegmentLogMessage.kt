/*
 * Formats, when invoked, a cancel-segment log line from the outer view model's segment job and
 * usage.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class CancelSegmentLogMessage(
    private val outer: EliminateVM.AiEliminateVMImpl
) : () -> String? {

    override fun invoke(): String? =
        "[cancelSegment] segmentJob=${outer.segmentJob}, segmentUsage=${outer.segmentUsage}"
}
