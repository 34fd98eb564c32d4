/*
 * Each call evaluates the lambda again, so the boolean result is never stored by this object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object AiWatermarkStyles : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.ai_watermark_master.styles", false)
}
