/*
 * Reports a finished save to the menu LiveData as a SAVE action, then starts thumbnail
 * pre-decoding for the saved file when a URI exists.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.net.Uri

/**
 * 保存结果处理器
 *
 * 处理保存操作的成功或失败结果，保存得到文件时预解码其缩略图。
 *
 * @param viewModel 用于访问 menuActionLiveData
 */
internal class SaveResultHandler(
    private val viewModel: PhotoLnSViewModel
) : (Bitmap?, LnSSaveResult) -> Unit {
    override fun invoke(
        bitmap: Bitmap?,
        result: LnSSaveResult
    ) {
        // Posted whether or not the save succeeded; the state carries the URI and the result code.
        viewModel.menuActionLiveData.postValue(
            LnSMenuActionState(
                LnSMenuAction.SAVE,
                result.savedFileUri,
                result.saveResultCode
            )
        )
        result.savedFileUri?.let { uri: Uri ->
            viewModel.preDecodeThumbnailForNewPhotoPage(uri)
        }
    }
}
