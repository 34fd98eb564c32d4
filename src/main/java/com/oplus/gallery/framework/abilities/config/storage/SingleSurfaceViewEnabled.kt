/*
 * Enabled only when the system property reads exactly 1. A missing property falls back to 0, and
 * both that and any other value give false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object SingleSurfaceViewEnabled : () -> Boolean {
    private const val KEY = "ro.oplus.gallery3d.single.SurfaceView.enable"

    override fun invoke(): Boolean = GallerySystemProperties.getInt(KEY, 0) == 1
}
