/*
 * Exposes a debug switch as a () -> Boolean object, so its value is read by calling the object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_ENABLE_MENU_INFLATE_POSTPONE (system property debug.gallery.enable.menu.inflate.postpone).
 */
object EnableMenuInflatePostponeProperty : () -> Boolean {

    /**
     * The object holds no state, so every invoke re-reads the property, with false as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.enable.menu.inflate.postpone", false)
}
