/*
 * Returns the ro.build.version.release system property on every call, with an empty string as the
 * fallback.
 */
package com.oplus.gallery.foundation.util.systemcore

object ReleaseVersionProvider: () -> String {

    override fun invoke(): String {
        return GallerySystemProperties.get("ro.build.version.release", "")
    }
}
