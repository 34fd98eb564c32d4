/*
 * Invoking delegates to a lambda calling getBoolean with false as default; nothing is cached here.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object FrameWatermarkSwitch : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.frame.watermark.switcher", false)
}
