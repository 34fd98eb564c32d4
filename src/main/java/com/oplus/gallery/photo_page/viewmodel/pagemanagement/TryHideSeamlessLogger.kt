/*
 * Returns the fixed log message for an attempt to hide the seamless transition.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object TryHideSeamlessLogger : () -> String? {
    override fun invoke(): String? {
        return "notifyTryingHideSeamlessTransition"
    }
}
