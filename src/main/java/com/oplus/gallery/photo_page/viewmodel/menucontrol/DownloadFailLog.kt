/*
 * Log-message supplier that GroupPhotoModelUpdateListener.onDownloadFail hands to GLog. It always
 * returns the same fixed text.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

internal object DownloadFailLog : () -> String? {
    override fun invoke(): String {
        return "<createGroupPhotoModelUpdateListener> onDownloadFail notifyUpdateMenu!!!"
    }
}
