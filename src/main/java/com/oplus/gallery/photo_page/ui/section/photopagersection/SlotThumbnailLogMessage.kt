/*
 * Builds the debug text logged before a slot's thumbnail transition starts, naming the slot index
 * from the state reply.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

class SlotThumbnailLogMessage(private val stateReply: StateReply) : () -> String {
    override fun invoke(): String = buildString {
        append("[setSlotThumbnail] slot=")
        append(stateReply.photoSlot.slot)
        append(", photoPager is visible, startTransitionIfNeed")
    }
}
