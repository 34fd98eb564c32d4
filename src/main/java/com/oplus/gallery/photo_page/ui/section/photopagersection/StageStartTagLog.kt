/*
 * Builds a tag of the form stage.start.slot. With a null reply, the slot part is appended as the
 * text null.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

private class StageStartTagLog(private val stage: PhotoSlotLoadingProxy.LoadingStage,private val reply: StateReply?) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder().apply {
            append(stage)
            append(".")
            append("start.")
            append(reply?.photoSlot?.slot)
        }.toString()
    }

}
