package com.oplus.tbluniformeditor.plugins.aihd.function

import android.graphics.Bitmap

/**
 * AihdAlgoImpl treats onCompleted and onLoadFailed as the end of a run, and each wakes the waiting
 * execute.
 */
interface AihdResultCallback {

    /**
     * 成功的回调
     * @param optimizedBitmap optimizedBitmap
     */
    fun onCompleted(optimizedBitmap: Bitmap?)

    /**
     * 错误结果回调
     * @param code code
     * @param refuseType refuseType
     * @param message message
     */
    fun onLoadFailed(
        code: Int = 0,
        refuseType: Int = 0,
        message: String? = null
    )

    /**
     * 进度更新
     * @param progress progress
     */
    fun onProgressUpdate(progress: Int)
}
