/*
 * The object acts as a () -> Boolean whose body queries the property with a false default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object AutoCropTest : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.autocrop.test", false)
}
