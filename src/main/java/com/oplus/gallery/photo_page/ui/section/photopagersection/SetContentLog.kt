/*
 * Builds, only when invoked, a log line naming the slot whose content is being set on the
 * renderer.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

private class SetContentLog(private val reply: StateReply) : () -> String? {

    override fun invoke(): String? {
        return buildString {
            append("performAttachContentToRenderer:set content ")
            append(reply.photoSlot.slot)
        }
    }

}
