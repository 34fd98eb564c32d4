/*
 * Builds, on demand, a log message that reports only the size of the thumbnail list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem

class ThumbnailListChangeLog(val thumbnailList: List<OLiveThumbnailItem>) : () -> String {
    override fun invoke(): String {
        return "[onThumbnailListChange] size: ${thumbnailList.size}"
    }
}
