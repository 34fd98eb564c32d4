/*
 * Reads one debug switch through an object typed as () -> Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_REMOVE_EFFECT (system property debug.gallery.remove.effect).
 */
object RemoveEffectProperty : () -> Boolean {

    /**
     * Every call goes back to GallerySystemProperties, passing false as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.remove.effect", false)
}
