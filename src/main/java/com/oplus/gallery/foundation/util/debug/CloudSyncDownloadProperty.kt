/*
 * A boolean function object whose invoke reads debug.gallery.cloud.sync.download through
 * getBoolean, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object CloudSyncDownloadProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.cloud.sync.download", false)
}
