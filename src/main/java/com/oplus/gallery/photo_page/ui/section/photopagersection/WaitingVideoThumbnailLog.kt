/*
 * Builds a log line saying the slot's renderer attachment is waiting for a video thumbnail. The
 * text is computed only when the function is invoked.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

private class WaitingVideoThumbnailLog(private val reply: StateReply) : () -> String? {

    override fun invoke(): String? {
        return buildString {
            append("[performAttachContentToRenderer] ")
            append("slot=")
            append(reply.photoSlot.slot)
            append(", ")
            append("waiting thumbnail ready for video")
        }
    }

}
