/*
 * The object works as () -> Boolean, rereading the property each call with a false default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object GifSupportSynthesis : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.gif.support.synthesis", false)
}
