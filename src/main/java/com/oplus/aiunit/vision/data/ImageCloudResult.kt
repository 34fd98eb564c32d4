/*
 * Pairs a text result with an optional bitmap; either one may be null.
 */
package com.oplus.aiunit.vision.data

import android.graphics.Bitmap

data class ImageCloudResult(
    val result: String?, val bitmap: Bitmap?
)
