/*
 * Passes the release file list and a prefix builder to VisionLogHelper.sizeToString, whose result
 * becomes the log text, built only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

class ReleaseFilesLog(
    private val releaseFiles: List<BaseImageInfo>
) : () -> String? {
    override fun invoke(): String? {
        return VisionLogHelper.sizeToString(
            releaseFiles,
            LogTextBuilderUtils.newLogBuilder("buildReleaseFilesOperationForLocalMedia, selectedFiles size = "))
    }
}
