/*
 * Builds a skip message for a missing release file, with its media id and masked path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.mask.PathMask

internal class ReleaseFileSkipLog(
    private val imageInfo: BaseImageInfo,
    private val filePath: String?
) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("[moveReleaseFilesByMediaStore] skip,")
            append("no file! mediaId:")
            append(imageInfo.mMediaId)
            append(',')
            // The path is passed through PathMask instead of being appended raw.
            append(PathMask.mask(filePath))
        }
    }
}
