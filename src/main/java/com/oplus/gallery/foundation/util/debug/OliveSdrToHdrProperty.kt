package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Read on every invoke; falls back to 0 when the property is unset.
 */
object OliveSdrToHdrProperty : () -> Int {
    /**
     * Olive 是否进行 SDR To HDR 的控制
     */
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.support_olive_sdr_to_hdr", 0)
}
