/*
 * Supplies, as a no-argument function, the fixed log text for skipping the automatic introduction
 * dialog.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object AutoShowSkipLog : () -> String? {
    override fun invoke(): String =
        "[autoShowIntroductionDialogIfFirstUsing] isFirstUsingIntroduce is false, skip auto show introduce dialog."
}
