/*
 * Invoking returns getInt for the key with -1 as default, reread every call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

internal object GoogleCloudState : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.google.cloud.state", -1)
}
