/*
 * Invoking returns the raw String? from GallerySystemProperties.get, read again each call without
 * default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object MultiModalModelPath : () -> String? by {
    GallerySystemProperties.get("debug.gallery.multi.modal.model.path")
}
