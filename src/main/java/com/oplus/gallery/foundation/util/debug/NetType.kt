/*
 * Invoking reads the Int property with -1 as default, freshly on every call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object NetType : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.nettype", -1)
}
