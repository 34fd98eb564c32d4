/*
 * Builds a log message for a null original bitmap during bitmap cache setup, including the sheet's
 * preState as read when the message is invoked and the uri.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

class BitmapCacheSetupLog(private val sheet: GroupPhotoSheet, private val uri: Uri) : () -> String? {
    override fun invoke(): String? {
        return "[setupBitmapOperationCache] originalBitmap get null from LegacySubImage." +
                " preState=${sheet.preState}, uri=$uri"
    }
}
