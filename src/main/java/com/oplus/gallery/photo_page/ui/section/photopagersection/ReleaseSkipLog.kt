/*
 * Lazily builds the log text reporting, for the reply's slot, that shouldReleaseContent answers
 * release = false.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 用于日志打印
 */
private class ReleaseSkipLog(private val reply: StateReply) : () -> String {
    override fun invoke(): String = "shouldReleaseContent slot = ${reply.photoSlot.slot}, release = false"
}
