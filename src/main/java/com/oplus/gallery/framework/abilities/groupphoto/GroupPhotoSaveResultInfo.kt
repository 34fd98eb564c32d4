/*
 * Outcome of a group photo save: a required result code with optional URI, paths, file path and
 * bitmap, each defaulting null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.business_lib.model.data.base.Path

data class GroupPhotoSaveResultInfo(
    val resultUri: Uri? = null,
    val itemPath: Path? = null,
    val albumPath: Path? = null,
    val filePath: String? = null,
    val savedBitmap: Bitmap? = null,
    val resultCode: Int
)
