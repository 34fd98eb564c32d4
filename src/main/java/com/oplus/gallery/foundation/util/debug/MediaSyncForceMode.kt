/*
 * Calling the object evaluates getBoolean for the key anew, with false passed as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object MediaSyncForceMode : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.media.sync.force.mode", false)
}
