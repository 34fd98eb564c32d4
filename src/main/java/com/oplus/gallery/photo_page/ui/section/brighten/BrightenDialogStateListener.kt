/*
 * Turns brightening off on all renderers while a permission dialog is showing, and back on when it
 * is dismissed.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.foundation.util.debug.GLog

private class BrightenDialogStateListener(
    val section: PhotoBrightenSection,
) : CTAHelper.PermissionDialogStateListener {

    override fun onDismiss() {
        section.updateAllRenderers(true)
        GLog.d("PhotoBrightenSection", 3, DismissedDialogLogMessage)
        // Unregisters itself and clears the section's reference, so one dismissal ends this
        // listener and a later dialog needs a new one.
        CTAHelper.unregisterPermissionDialogStateListener(this)
        section.permissionDialogListener = null
    }

    override fun onShow() {
        GLog.w("PhotoBrightenSection", 3, ShowingDialogLogMessage)
        section.updateAllRenderers(false)
    }
}
