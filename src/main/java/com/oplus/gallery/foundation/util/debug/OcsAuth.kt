/*
 * Each call returns getBoolean for the key, passing false as default; no caching.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object OcsAuth : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.ocs.auth", false)
}
