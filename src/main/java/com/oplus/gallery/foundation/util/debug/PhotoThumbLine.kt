/*
 * Invoking reads the Int property with 0 as default, freshly each call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object PhotoThumbLine : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.photo.photothumbline", 0)
}
