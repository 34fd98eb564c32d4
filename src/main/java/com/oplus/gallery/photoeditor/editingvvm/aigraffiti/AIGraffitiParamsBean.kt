/*
 * Carries the original and graffiti bitmaps with a size. Width and height default to 1 but may be
 * null.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.graphics.Bitmap

data class AIGraffitiParamsBean(
    val originBitmap: Bitmap? = null,
    val graffitiBitmap: Bitmap? = null,
    val width: Int? = 1,
    val height: Int? = 1,
)
