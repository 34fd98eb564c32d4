/*
 * The callable object queries the boolean property each invocation, passing false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object OliveEditTestModel : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.olive.edit.test.model", false)
}
