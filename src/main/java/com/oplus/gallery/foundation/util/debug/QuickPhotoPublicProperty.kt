/*
 * Turns one system-property switch into a callable object that returns a Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_QUICK_PHOTO_PUBLIC (system property debug.gallery.quick.photo.public).
 */
object QuickPhotoPublicProperty : () -> Boolean {

    /**
     * The property is queried on every call, and false is the default passed in.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.quick.photo.public", false)
}
