/*
 * Immutable value holder grouping a nullable bitmap, a thumbnail item and three boolean flags used
 * when saving.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

data class OliveSaveData(
    val originalBitmapWithoutWatermark: Bitmap?,
    val thumbnailItem: OLiveThumbnailItem,
    val hasImageCoverChanged: Boolean,
    val isRestoreToOriginalCoverAction: Boolean,
    val hasSupportRestoreOriginalExt: Boolean
)
