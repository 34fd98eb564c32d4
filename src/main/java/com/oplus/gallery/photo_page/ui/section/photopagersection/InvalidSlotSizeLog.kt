/*
 * Builds a debug message when invoked, naming the slot index whose own width or height was
 * invalid, so sizing was skipped.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

internal class InvalidSlotSizeLog(
    private val reply: StateReply
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[setSlotRecommendSizeIfNeed] slot=")
            append(reply.photoSlot.slot)
            append(". Invalid width or height. Skip.")
        }
    }
}
