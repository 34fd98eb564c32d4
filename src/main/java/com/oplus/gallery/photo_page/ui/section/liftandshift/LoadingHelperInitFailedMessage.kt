/*
 * Constant log text, as a function object, for a failed loading-helper init.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object LoadingHelperInitFailedMessage: () -> String?{
    override fun invoke(): String? {
        return "loadingHelper init failed, context is null."
    }
}
