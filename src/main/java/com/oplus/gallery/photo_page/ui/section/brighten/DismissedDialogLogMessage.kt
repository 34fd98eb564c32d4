/*
 * Supplies the log text used when the permission dialog is dismissed.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

internal object DismissedDialogLogMessage : () -> String? {

    override fun invoke(): String? {
        return "[adjustBrightenStateByScene] dialog dismissed. re-brighten the photo."
    }
}
