/*
 * Reads one debug switch as a function value: invoking the object yields its current Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_DEFER_ALL_QUICK_VISIBLE (system property debug.gallery.defer.all.quick.visible).
 */
object DeferAllQuickVisibleProperty : () -> Boolean {

    /**
     * The property is queried on every call rather than once, and false is the default handed
     * over.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.defer.all.quick.visible", false)
}
