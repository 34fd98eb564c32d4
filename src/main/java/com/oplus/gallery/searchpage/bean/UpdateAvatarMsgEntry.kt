/*
 * Pairs an ImageView with the Bitmap and type value to apply to it.
 */
package com.oplus.gallery.searchpage.bean

import android.graphics.Bitmap
import android.widget.ImageView

data class UpdateAvatarMsgEntry(
    val imageView: ImageView,
    val bitmap: Bitmap,
    val type: Int
)
