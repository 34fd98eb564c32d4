package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Checks whether photo-editor watermark support is available (Android 10+ or a system property override).
 */
internal object PhotoWatermarkSupport : () -> Boolean {
    /**
     * Always true on Android 10 or later; below that, only the debug property can enable it, and
     * it defaults to false.
     */
    override fun invoke(): Boolean = OSVersionUtils.isAtLeast(Build.VERSION_CODES.Q) ||
        GallerySystemProperties.getBoolean("debug.gallery.photo.editor.watermark.switcher", false)
}
