/*
 * Builds, on invocation, clustering debug text with the result code, the result count and the
 * elapsed time GLog.getTime derives from the sheet's start time, read at that moment.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.foundation.util.debug.GLog

internal class FaceClusterTimeLog(
    private val resultCode: Int,
    private val size: Int,
    private val sheet: GroupPhotoSheet
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[faceClusterFinished] resultCode=").append(resultCode)
            .append(", resultSize=").append(size)
            .append(" cost time=")
            .append(GLog.getTime(sheet.startTime)).toString()
    }
}
