/*
 * Confirm-block callback for the slot loading proxy that, when replied, only logs a debug line
 * under the proxy's tag with the message tag and the state reply, which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationPhotoSlotLoadingProxy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.strategy.StateReply

class ConfirmBlockReply(
    private val slotLoadingProxy: PresentationPhotoSlotLoadingProxy,
    private val msgTag: String,
    private val stateReply: StateReply?,
) : PresentationPhotoSlotLoadingProxy.ConfirmBlock {

    override fun replied() {
        GLog.d(
            this.slotLoadingProxy.tag,
            null,
        ) { "${this.msgTag} finish, reply: ${this.stateReply}" }
    }
}
