/*
 * Supplies constant log text saying an optimized resolution image is cached and the texture
 * updates directly.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ResolutionCachedMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchResolutionOptimize> optimized image has already cached. " +
            "update texture directly."
    }
}
