/*
 * Builds a debug message when invoked, explaining that a slot's pixel width-height ratio is not
 * 1.0, so its recommended size is not taken from the view data's width and height.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

internal class SlotRatioSizeLog(
    private val reply: StateReply
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[setSlotRecommendSizeIfNeed] slot=")
            append(reply.photoSlot.slot)
            append(", pixelWidthHeightRatio not equal to 1.0 ")
            append("shouldn't set recommend size by viewData width and height.")
        }
    }
}
