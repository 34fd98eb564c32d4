/*
 * Builds the log message for a slot's rendering status change, from old to new, only when invoked.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

private data class FirstFrameStatusLog(
    private val slot: Int,
    private val oldStatus: PhotoSlot.RenderingStatus,
    private val newStatus: PhotoSlot.RenderingStatus,
): () -> String {
    override fun invoke(): String {
        return "[updateFirstFrameRenderedStatus]" +
                " slot=$slot" +
                ", oldStatus=$oldStatus" +
                ", newStatus=$newStatus"
    }
}
