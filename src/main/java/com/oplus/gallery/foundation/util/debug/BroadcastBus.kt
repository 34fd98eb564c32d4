/*
 * Invoking returns the Int property value, passing 0 as default, read freshly each call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object BroadcastBus : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.broadcastbus", 0)
}
