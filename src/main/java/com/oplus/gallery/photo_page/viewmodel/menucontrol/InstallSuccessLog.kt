/*
 * Fixed log-message supplier for onInstallSuccess in GroupPhotoModelUpdateListener.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object InstallSuccessLog : () -> String? {
    override fun invoke(): String {
        return "<createGroupPhotoModelUpdateListener> onInstallSuccess notifyUpdateMenu!!!"
    }
}
