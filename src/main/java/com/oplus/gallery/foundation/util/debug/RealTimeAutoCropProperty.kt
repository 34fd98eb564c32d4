/*
 * Exposes a Boolean debug switch as an object that callers invoke like a function.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_REAL_TIME_AUTO_CROP (system property debug.gallery.real.time.auto.crop).
 */
object RealTimeAutoCropProperty : () -> Boolean {

    /**
     * Each invoke reads the property anew rather than holding it, with false as the fallback.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.real.time.auto.crop", false)
}
