/*
 * Supplies a fixed log message for a cancelled reply during renderer attachment.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private object ReplayCancelledLog : () -> String? {

    override fun invoke(): String? {
        return "[performAttachContentToRenderer] replay is isCancelled"
    }

}
