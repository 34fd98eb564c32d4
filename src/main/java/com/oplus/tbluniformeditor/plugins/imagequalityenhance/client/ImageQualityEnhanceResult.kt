/*
 * Holds an enhancement outcome; fields not supplied default to null or -1.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance.client

import android.graphics.Bitmap

data class ImageQualityEnhanceResult(
    val outBitmap: Bitmap? = null,
    val code: Int = -1,
    val specificCode: Int = -1,
    val msg: String? = null,
    val jsonStr: String? = null
)
