/*
 * Builds a debug message when invoked, naming the slot index whose drawable width or height was
 * rejected as invalid.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

internal class InvalidDrawableSizeLog(
    private val reply: StateReply
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[setSlotRecommendSizeIfNeed] slot=")
            append(reply.photoSlot.slot)
            append(". Invalid drawable width or height. Skip.")
        }
    }
}
