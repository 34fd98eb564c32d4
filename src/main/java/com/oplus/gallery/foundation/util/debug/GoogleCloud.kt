/*
 * Invoking reads the boolean property with false as default, freshly on each call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object GoogleCloud : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.google.cloud", false)
}
