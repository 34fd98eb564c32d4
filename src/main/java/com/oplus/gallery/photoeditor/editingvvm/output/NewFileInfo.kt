/*
 * Saved file's URI, optional media item and album paths, file path and bitmap, built after a
 * successful save.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path

data class NewFileInfo(
    val resultUri: Uri,
    val itemPath: Path?,
    val albumPath: Path?,
    val filePath: String?,
    val savedBitmap: Bitmap?
)
