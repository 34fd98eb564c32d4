/*
 * Wraps a Boolean debug switch in an object that is called like a function.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_SEARCH (system property debug.gallery.search).
 */
object SearchProperty : () -> Boolean {

    /**
     * Read again on each invoke, with false as the default value.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.search", false)
}
