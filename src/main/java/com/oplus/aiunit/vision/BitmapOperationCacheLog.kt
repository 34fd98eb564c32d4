/*
 * Builds a log message reporting that no ultra bitmap came from the legacy sub-image.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

internal class BitmapOperationCacheLog(
    private val sheet: GroupPhotoSheet
) : () -> String {
    /**
     * The sheet's preState is read when invoked, not when constructed.
     */
    override fun invoke() = StringBuilder("[setupBitmapOperationCache] ")
        .append("ultraBitmap get null from LegacySubImage. preState=")
        .append(sheet.preState)
        .append('.')
        .toString()
}
