/*
 * Reads a Boolean debug switch through an object that is invoked like a function.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_EXIF_THUMB (system property debug.gallery.exif.thumb).
 */
object ExifThumbProperty : () -> Boolean {

    /**
     * Every call queries the property again and passes false as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.exif.thumb", false)
}
