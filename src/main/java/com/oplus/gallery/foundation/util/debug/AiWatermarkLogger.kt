/*
 * The object is a function via delegation; invoking it reads a boolean, passing false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object AiWatermarkLogger : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.ai_watermark_master.logger", false)
}
