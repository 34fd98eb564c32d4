package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

/**
 * 用于记录 [OliveSection.showCoverBitmap] 函数的日志。
 *
 * @param coverTimeMs 需要显示的封面帧的时间。
 * @param bitmap 需要显示的封面帧。
 * @constructor 构造 [ShowCoverBitmapLog]。
 */
class ShowCoverBitmapLog(
    private val coverTimeMs: Long,
    private val bitmap: Bitmap?,
) : () -> String {
    /**
     * When bitmap is null, isRecycled prints as "null", so a missing frame reads differently from
     * a recycled one.
     */
    override fun invoke() = StringBuilder("[showCoverBitmap] coverTimeMs: ")
        .append(coverTimeMs)
        .append(", isRecycled: ")
        .append(bitmap?.isRecycled)
        .toString()
}
