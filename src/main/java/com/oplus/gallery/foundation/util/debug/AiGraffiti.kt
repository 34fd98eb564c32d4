/*
 * Each invoke() queries GallerySystemProperties afresh, so a changed property value is seen
 * immediately.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object AiGraffiti : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.photopage.ai_graffiti", false)
}
