/*
 * Captures four brightness-recovery flags at construction and builds the log line only when
 * invoked, so the string is never assembled unless a caller asks for it.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

class RecoverBrightnessLogMessage(
    private val isFinishing: Boolean,
    private val isTransferToInternalPage: Boolean,
    private val shouldKeepBrightnessWhenDestroy: Boolean,
    private val isKeyHome: Boolean
) : () -> String? {
    override fun invoke(): String? {
        // Gives, for example, "…finishing = true,InternalPage=false,keep=false,isKeyHome=true",
        // with no spaces after the commas.
        return StringBuilder("recoverDefaultScreenBrightnessIfNeeded:finishing = ")
            .append(isFinishing)
            .append(",InternalPage=").append(isTransferToInternalPage)
            .append(",keep=").append(shouldKeepBrightnessWhenDestroy)
            .append(",isKeyHome=").append(isKeyHome).toString()
    }
}
