/*
 * Carries one snapshot of enhancement UI state: status, result bitmap, error details, progress and
 * request parameters.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import android.graphics.Bitmap

/**
 * Only optimizedBitmap can be reassigned in place; other fields change only through copy().
 */
data class AihdUiBean(
    var optimizedBitmap: Bitmap? = null,
    val status: AihdStatus,
    val errorCode: Int? = 0,
    val refuseType: Int? = 0,
    val message: String? = "",
    val progress: Int = 0,
    val requestParams: AihdParamsBean? = null
)
