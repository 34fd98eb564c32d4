package com.oplus.gallery.business.predecode

import androidx.annotation.VisibleForTesting

/**
 * The params pass to [PredecodeManager].
 *
 * @property imageUri The image URI.
 * @property imagePath The image file path.
 * @property imageDateInMillis The image date time in millisecond.
 * @property targetSize The predecode target decode size.
 */
@VisibleForTesting
data class PredecodeArgs(
    val imageUri: String,
    val imagePath: String?,
    val imageDateInMillis: Long,
    val targetSize: Int = 0,
)
