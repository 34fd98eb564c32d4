/*
 * Wraps one debug switch in a callable object that returns its Boolean value.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_INTERACTIVE_SEGMENT (system property debug.gallery.interactive.segment).
 */
object InteractiveSegmentProperty : () -> Boolean {

    /**
     * Read anew on each invoke, with false as the fallback passed in.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.interactive.segment", false)
}
