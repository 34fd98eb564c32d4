/*
 * Reads one Boolean debug switch through an object that callers invoke directly.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_ITEM_ANIMATOR (system property debug.gallery.item.animator).
 */
object ItemAnimatorProperty : () -> Boolean {

    /**
     * Each call queries the property again, passing false as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.item.animator", false)
}
