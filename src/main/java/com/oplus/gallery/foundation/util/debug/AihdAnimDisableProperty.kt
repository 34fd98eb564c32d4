/*
 * Exposes the aihd anim disable debug switch as a callable Boolean object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AIHD_ANIM_DISABLE (system property debug.gallery.aihd.anim.disable).
 */
object AihdAnimDisableProperty : () -> Boolean {

    /**
     * Read on every call, with false as default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.aihd.anim.disable", false)
}
