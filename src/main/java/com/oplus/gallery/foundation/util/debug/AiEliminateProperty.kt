/*
 * Exposes the AI eliminate debug switch as a callable Boolean object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AI_ELIMINATE (system property debug.gallery.ai.eliminate).
 */
object AiEliminateProperty : () -> Boolean {

    /**
     * Read on each call; nothing is cached.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.ai.eliminate", false)
}
