/*
 * Builds the log message, only when invoked, describing a slot's presentation region, bounding
 * box, visible rect and on-screen location for an entry.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.Rect
import android.graphics.RectF

private data class SlotPresentationRegionLog(
    private val entry: String,
    private val slot: Int,
    private val slotPresentRegion: Rect,
    private val slotAabb: RectF,
    private val slotVisibleRect: Rect,
    private val slotLocation: IntArray,
): () -> String {
    override fun invoke(): String {
        return "[$entry.notifySlotPresentationRegion]" +
                " slot=$slot" +
                ", slotPresentRegion=$slotPresentRegion" +
                ", slotAabb=$slotAabb" +
                ", slotVisibleRect=$slotVisibleRect" +
                ", slotLocation=${slotLocation.contentToString()}"
    }
}
