/*
 * Log-message supplier that GroupPhotoModelUpdateListener.onDownloadCancel hands to GLog. It
 * always returns the same fixed text.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object DownloadCancelLog : () -> String? {
    override fun invoke(): String {
        return "<createGroupPhotoModelUpdateListener> onDownloadCancel notifyUpdateMenu!!!"
    }
}
