package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_DEVICE_AI_ELIMINATE (system property debug.gallery.device.ai.eliminate).
 */
object DeviceAiEliminateProperty : () -> Int {

    /**
     * Read on every invoke; defaults to 0 when the property is unset.
     */
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.device.ai.eliminate", 0)
}
