/*
 * Builds the log text for a slot focus change that is ignored because the focus hint is not ready.
 * It joins the slot, the user-origin flag and the reason.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志”`[notifyPhotoSlotFocusChanged] ignore, focusHint not ready`“。[PhotoPagerSection.notifyPhotoSlotFocusChanged]。
 */
private class FocusChangeIgnoredLog(
    val slot: Int,
    val isFromUser: Boolean,
    val reason: String,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            // No space follows this comma, so slot 5 from the user reads "...focusHint not
            // ready,slot=5, isFromUser=true, reason=" followed by the reason.
            append("[notifyPhotoSlotFocusChanged] ignore, focusHint not ready,")
            append("slot=")
            append(slot)
            append(", isFromUser=")
            append(isFromUser)
            append(", reason=")
            append(reason)
        }
    }
}
