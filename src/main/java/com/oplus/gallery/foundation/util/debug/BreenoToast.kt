/*
 * Invoking queries GallerySystemProperties every time, passing false as default, and returns that
 * boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object BreenoToast : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.openability.breeno.toast", false)
}
