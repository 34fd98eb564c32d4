/*
 * Builds a log line for a MediaStore file move only when invoked, giving the success flag, the
 * error reason and the masked image path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.util.mask.PathMask

internal class MoveReleaseLogMessage(
    private val fileResponse: FileResponse?,
    private val imageInfo: BaseImageInfo,
) : () -> String? {
    /**
     * A null file response prints both success and err as null instead of failing, so the message
     * can still be built when no response exists.
     */
    override fun invoke(): String? =
        StringBuilder("[moveReleaseFilesByMediaStore] move success=")
            .append(fileResponse?.isSuccess)
            .append(",err=")
            .append(fileResponse?.errorReason)
            .append(',')
            .append(PathMask.mask(imageInfo.mFilePath))
            .toString()
}
