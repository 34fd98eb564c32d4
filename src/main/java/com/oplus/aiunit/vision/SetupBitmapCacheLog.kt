/*
 * Builds, only when invoked, a log message for a skipped bitmap-cache setup, ending with the
 * sheet's preState as read at that moment and a period.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

internal class SetupBitmapCacheLog(
    private val sheet: GroupPhotoSheet,
) : () -> String? {
    override fun invoke(): String {
        return StringBuilder()
            .append("[setupBitmapOperationCache] image had never optimized. no subImage, skip. preState=")
            .append(sheet.preState)
            .append('.')
            .toString()
    }
}
