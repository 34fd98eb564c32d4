/*
 * Builds a transform log line: the image path is appended through PathLogHelper.appendMaskedPath
 * with PathMask and a separator, followed by the index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask

class TransformPathMessage(
    val imagePath: String?,
    val index: Int,
) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("transform path = ")
        .also { builder ->
            PathLogHelper.appendMaskedPath(PathMask, imagePath, builder, ", ")
        }
        .append(index)
        .toString()
}
