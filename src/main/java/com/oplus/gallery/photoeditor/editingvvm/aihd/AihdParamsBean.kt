/*
 * Carries the inputs for one AI HD run as nullable values with defaults, so a caller sets only
 * what it needs.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import android.graphics.Bitmap

data class AihdParamsBean(
    val telephoto: Float? = 1.0f,
    val img: Bitmap? = null,
    val upScale: Float? = 1.0f,
    val width: Int? = 1,
    val height: Int? = 1,
    val productId: String? = "",
    val isFromCamera: Boolean? = false,
    val iso: String? = "",
    val host: String? = "",
    val downScale: Int? = 1,
    val functionType: Int? = 0
)
