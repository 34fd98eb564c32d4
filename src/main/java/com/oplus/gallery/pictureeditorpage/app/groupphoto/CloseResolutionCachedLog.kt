/*
 * Supplies, only when invoked, the log text saying a cached optimized image lets the resolution
 * close update the texture directly.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

/**
 * The targetState given at construction is printed through its string form each time the text is
 * built.
 */
internal class CloseResolutionCachedLog(private val targetState: GroupPhotoOptState) : () -> String {
    override fun invoke(): String =
        "<closeResolutionOptimize> optimized image has already cached. update texture directly. targetState=$targetState."
}
