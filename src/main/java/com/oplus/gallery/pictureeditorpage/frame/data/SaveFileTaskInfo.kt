/*
 * Holds the inputs of one save task; by default quality is 100, there is no bitmap, and the
 * original picture is kept.
 */
package com.oplus.gallery.pictureeditorpage.frame.data

import android.graphics.Bitmap

data class SaveFileTaskInfo(
    val sourceBitmapProfile: SourceBitmapProfile,
    val recycleOriginPicture: Boolean = false,
    val deleteOriginPictureAfterEdited: Boolean = false,
    val quality: Int = 100,
    val bitmap: Bitmap? = null,
    val modelType: String? = null
)
