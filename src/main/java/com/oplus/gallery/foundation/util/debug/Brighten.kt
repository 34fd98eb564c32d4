/*
 * Each invoke() asks GallerySystemProperties for the boolean, passing false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object Brighten : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.brighten", false)
}
