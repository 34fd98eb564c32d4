/*
 * Invoking reads an Int property with -1 as default; no caching happens in this object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object BigCacheModeLevel : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.big.cache.mode.level", -1)
}
