/*
 * Exposes a Boolean debug switch as an object that callers invoke like a function.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_INTELLI_FUNC_RECOMMEND (system property debug.gallery.intelli.func.recommend).
 */
object IntelliFuncRecommendProperty : () -> Boolean {

    /**
     * Each call asks GallerySystemProperties again; false is the default handed to it.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.intelli.func.recommend", false)
}
