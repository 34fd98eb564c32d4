/*
 * Fixed debug message logged when a loading reply was already cancelled.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

internal data object CancelledReplyLog : () -> String? {
    override fun invoke(): String = "[shouldPrepareContent] replay is isCancelled"
}
