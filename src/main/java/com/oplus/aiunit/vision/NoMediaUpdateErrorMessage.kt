/*
 * Builds, on demand, the error message for a failed no-media update. The message names the folder,
 * the path index and the file path, with the path masked through PathMask.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask

class NoMediaUpdateErrorMessage(
    val folder: String,
    val filePathIndex: Int,
    val filePath: String
) : () -> String? {
    override fun invoke(): String? {
        val builder = VisionUtils.newLogBuilder("updateForNoMedia error!!! folder:")
            .append(folder)
            .append(" index:")
            .append(filePathIndex)
            .append(" filePath:")
        // Appends the masked file path and returns the finished message
        return PathMaskLogUtils.appendMaskedAndBuild(PathMask, filePath, builder)
    }
}
