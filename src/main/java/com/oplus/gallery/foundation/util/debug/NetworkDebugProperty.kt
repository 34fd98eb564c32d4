/*
 * The object is callable and rereads this boolean property each time, passing false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object NetworkDebugProperty : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.network", false)
}
