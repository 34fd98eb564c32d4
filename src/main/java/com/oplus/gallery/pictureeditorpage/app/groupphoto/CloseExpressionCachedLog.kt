/*
 * Supplies, only when invoked, the log text saying a cached optimized image lets the texture
 * update directly.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

/**
 * The exceptState given at construction is printed through its string form each time the text is
 * built.
 */
internal class CloseExpressionCachedLog(private val exceptState: GroupPhotoOptState) : () -> String {
    override fun invoke(): String =
        "<closeExpressionOptimized> optimized image has already cached. update texture directly. exceptState=$exceptState."
}
