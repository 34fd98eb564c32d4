/*
 * Invoking queries GallerySystemProperties for this boolean every time, passing false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object TblPlayerDebug : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.tbl.player.debug", false)
}
