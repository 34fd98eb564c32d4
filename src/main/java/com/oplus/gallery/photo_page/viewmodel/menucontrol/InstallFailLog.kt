/*
 * Fixed log-message supplier for onInstallFail in GroupPhotoModelUpdateListener.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object InstallFailLog : () -> String? {
    override fun invoke(): String {
        return "<createGroupPhotoModelUpdateListener> onInstallFail notifyUpdateMenu!!!"
    }
}
