/*
 * Holds a pre-crop status with an optional bitmap and crop rectangle, both null by default.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap

data class PreCropResult(
    val aiIDStatus: AiIDStatus,
    val bitmap: Bitmap? = null,
    val cropRect: CropRect? = null,
)
