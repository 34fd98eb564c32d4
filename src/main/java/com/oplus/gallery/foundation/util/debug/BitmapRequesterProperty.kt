/*
 * Reads one debug switch through a () -> Boolean object that callers invoke like a function.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.BITMAP_REQUESTER (system property debug.gallery.bitmap.requester).
 */
object BitmapRequesterProperty : () -> Boolean {

    /**
     * Each call reads the property again, and false is passed as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.bitmap.requester", false)
}
