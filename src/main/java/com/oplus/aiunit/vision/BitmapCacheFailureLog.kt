/*
 * Builds the log text only when invoked, reporting that no original bitmap came from the sub
 * image, along with the sheet's preState and the uri.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

internal class BitmapCacheFailureLog(
    private val sheet: GroupPhotoSheet,
    private val uri: Uri?,
) : () -> String? {
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder(
            "[setupBitmapOperationCache] originalBitmap get null from CompatSubImage. preState=",
        )
            .append(sheet.preState)
            .append(", uri=").append(uri).toString()
}
