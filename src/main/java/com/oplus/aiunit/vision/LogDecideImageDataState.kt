/*
 * Builds a log message for a missing ultra bitmap cache key only when invoked, reading the sheet's
 * pre- and post-state at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

internal class LogDecideImageDataState(
    private val sheet: GroupPhotoSheet
) : () -> String {
    override fun invoke(): String {
        return StringBuilder()
            .append("<decideMainAndSubImageData> ultraBitmapCacheKey is null, preState=")
            .append(sheet.preState)
            .append(", postState=")
            .append(sheet.postState)
            .append('.')
            .toString()
    }
}
