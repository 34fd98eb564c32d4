/*
 * Delegation makes the object callable; each call returns getBoolean for the key, false as
 * default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object BorderSupport : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.border.support", false)
}
