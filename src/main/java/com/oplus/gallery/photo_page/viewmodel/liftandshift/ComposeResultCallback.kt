/*
 * Bridges a compose callback to a suspended coroutine: a successful result with a bitmap resumes
 * it with that bitmap, and anything else resumes it with null and logs the failure.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 合成结果回调
 *
 * 处理合成操作的成功或失败结果。
 *
 * @param continuation 用于挂起协程直到合成完成的协程继续
 */
internal class ComposeResultCallback(
    private val continuation: Continuation<Bitmap?>
) : (ComposeResultCode, String?, Bitmap?) -> Unit {
    override fun invoke(
        isSuccess: ComposeResultCode,
        tip: String?,
        composedBitmap: Bitmap?
    ) {
        // A success code with a null bitmap still counts as a failure.
        if (isSuccess == ComposeResultCode.COMPOSE_SUCCESS && composedBitmap != null) {
            continuation.resume(composedBitmap)
        } else {
            continuation.resume(null)
            GLog.e("PhotoLnSViewModel") { ComposeFailureLog(tip, isSuccess, composedBitmap)() }
        }
    }
}
