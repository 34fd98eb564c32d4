/*
 * Builds log text for updateImageRect that shows the rect's string form.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.RectF

class ImageRectLog(private val rect: RectF) : () -> String? {
    override fun invoke(): String = "updateImageRect rect:$rect"
}
