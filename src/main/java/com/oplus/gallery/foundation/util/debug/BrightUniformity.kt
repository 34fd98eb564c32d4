/*
 * The object is callable as () -> Boolean and rereads the boolean property with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object BrightUniformity : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.bright.uniformity", false)
}
