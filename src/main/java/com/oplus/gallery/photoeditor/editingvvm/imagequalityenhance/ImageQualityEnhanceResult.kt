/*
 * Holds one enhance outcome: output bitmap, result codes defaulting to -1, message and JSON text;
 * success depends on code alone.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import android.graphics.Bitmap

data class ImageQualityEnhanceResult(
    val outBitmap: Bitmap? = null,

    val code: Int = -1,

    val specificCode: Int = -1,

    val msg: String? = null,

    val jsonStr: String? = null,
) {
    /** 增强是否成功 */
    val isSuccess: Boolean
        get() = code == ImageQualityEnhanceResultKt.CODE_SUCCESS
}
