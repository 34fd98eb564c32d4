/*
 * The object is callable; each call rereads the boolean property with false as default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object SuperEncryptionSwitch : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.super.encryption.switcher", false)
}
