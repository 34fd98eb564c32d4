package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap

import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * 合成失败日志
 *
 * 记录合成操作失败的日志，包含失败原因和相关信息。
 *
 * 日志格式：`[composeSelectedSubjectsSync] fail, cause: <原因>, isSuccess: <结果码>, composedBitmap: <位图>`
 *
 * @param tip 失败原因提示
 * @param composeResultCode 合成结果码
 * @param composedBitmap 合成的位图（可能为null）
 */
internal class ComposeFailureLog(
    private val tip: String?,
    private val composeResultCode: ComposeResultCode,
    private val composedBitmap: Bitmap?
) : () -> String? {
    override fun invoke(): String? {
        // "isSuccess" in the text is the result code itself, not a boolean; the bitmap is appended
        // as an object, not its size.
        return LogBuilderMathUtils.newBuilder("[composeSelectedSubjectsSync] fail, cause: ")
            .append(tip).append(", isSuccess: ").append(composeResultCode).append(", composedBitmap: ")
            .append(composedBitmap).toString()
    }
}
