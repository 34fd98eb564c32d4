/*
 * Fixed log-message supplier for permitMenuInflateAfterPostponed.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object PermitMenuInflateLog : () -> String? {
    override fun invoke(): String {
        return "[permitMenuInflateAfterPostponed] menu could Inflate now! "
    }
}
