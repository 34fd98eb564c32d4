/*
 * Builds a failure log line for migrating one FastCShotImageInfo record to another, only when
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.FastCShotImageInfo
import com.oplus.gallery.foundation.util.mask.PathMask

internal class ShotMigrationFailureMessage(
    private val srcImageInfo: FastCShotImageInfo,
    private val dstImageInfo: FastCShotImageInfo,
) : () -> String? {
    /**
     * File paths go through PathMask, while media ids are appended unchanged. The fields appear in
     * the order srcMediaId, srcFilePath, dstMediaId, dstFilePath.
     */
    override fun invoke(): String? =
        StringBuilder("<migrateSrc2Dst> failed! return false! srcMediaId=")
            .append(srcImageInfo.mediaId)
            .append(", srcFilePath=")
            .append(PathMask.mask(srcImageInfo.filePath))
            .append(", dstMediaId=")
            .append(dstImageInfo.mediaId)
            .append(", dstFilePath=")
            .append(PathMask.mask(dstImageInfo.filePath))
            .toString()
}
