/*
 * Builds a debug message when invoked, recording that a slot's thumbnail transition finished and
 * its content is being attached to the renderer.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

internal class TransitionAnimOverLog(
    private val reply: StateReply
) : () -> String? {
    override fun invoke(): String {
        return buildString {
            append("[shouldPrepareContent] slot=")
            append(reply.photoSlot.slot)
            append(", thumbnailTransitionAnimOver performAttachContentToRenderer")
        }
    }
}
