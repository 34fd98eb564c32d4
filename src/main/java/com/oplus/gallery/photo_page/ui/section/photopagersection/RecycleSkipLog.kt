/*
 * Lazily builds the log text reporting, for the reply's slot, that shouldRecycleContentRenderer
 * answers release = false.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 用于日志打印
 */
private class RecycleSkipLog(private val reply: StateReply) : () -> String {
    override fun invoke(): String = "shouldRecycleContentRenderer slot = ${reply.photoSlot.slot}, release = false"
}
