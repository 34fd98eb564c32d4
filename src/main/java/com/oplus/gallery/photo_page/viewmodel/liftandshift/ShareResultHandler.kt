/*
 * Reports a finished save for sharing to the menu LiveData as a SHARE action carrying the saved
 * URI and result code.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap

/**
 * 分享结果处理器
 *
 * 处理保存操作的成功或失败结果。
 *
 * @param viewModel 用于访问 menuActionLiveData
 */
internal class ShareResultHandler(
    private val viewModel: PhotoLnSViewModel
) : (Bitmap?, LnSSaveResult) -> Unit {
    override fun invoke(
        bitmap: Bitmap?,
        result: LnSSaveResult
    ) {
        // Posted for success and failure alike, with no URI check.
        viewModel.menuActionLiveData.postValue(
            LnSMenuActionState(
                LnSMenuAction.SHARE,
                result.savedFileUri,
                result.saveResultCode
            )
        )
    }
}
