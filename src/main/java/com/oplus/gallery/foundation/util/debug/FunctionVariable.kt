/*
 * Each call reads the boolean property anew through GallerySystemProperties, passing false as
 * default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object FunctionVariable : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.function.variable", false)
}
