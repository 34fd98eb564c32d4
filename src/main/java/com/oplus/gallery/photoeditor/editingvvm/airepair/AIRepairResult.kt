package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.graphics.Bitmap

/**
 * Outcome of a repair request: two response codes, an optional message and a mask.
 */
data class AIRepairResult(
    val code: Int,
    val specificCode: Int,
    val msg: String?,
    val mask: Bitmap?
)
