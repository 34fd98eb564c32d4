/*
 * Calling the object runs the delegated lambda, which rereads the boolean property with default
 * false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object AiFaceHdSwitch : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.photopage.aifacehd", false)
}
