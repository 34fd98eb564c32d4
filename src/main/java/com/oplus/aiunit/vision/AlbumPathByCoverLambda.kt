/*
 * Builds a message from a fixed prefix and coverPath, passing both with PathMask to
 * PathMaskMessageBuilder; nothing is built until invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask

class AlbumPathByCoverLambda(
    private val coverPath: String,
) : Function0<String> {
    override fun invoke(): String {
        val builder = StringBuilderFactory.create("makeAlbumPathByCover: invalid bucket id ")
        return PathMaskMessageBuilder.appendPathAndBuild(PathMask, this.coverPath, builder)
    }
}
