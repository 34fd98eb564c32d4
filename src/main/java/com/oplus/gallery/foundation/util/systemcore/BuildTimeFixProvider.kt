/*
 * Returns the ro.build.time.fix system property on every invocation, with an empty string as the
 * fallback.
 */
package com.oplus.gallery.foundation.util.systemcore

object BuildTimeFixProvider : () -> String {

    override fun invoke(): String {
        return GallerySystemProperties.get("ro.build.time.fix", "")
    }
}
