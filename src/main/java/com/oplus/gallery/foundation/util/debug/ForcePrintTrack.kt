/*
 * The callable object rereads the boolean property on every invocation, with false passed as
 * default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object ForcePrintTrack : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.force.print.track", false)
}
