/*
 * Reports a finished sticker save to the menu LiveData as a STICKER action with the saved URI and
 * result code.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * 贴纸工具结果处理器
 *
 * 处理贴纸保存操作的成功或失败结果。
 *
 * @param viewModel 用于访问 menuActionLiveData
 */
internal class StickerResultHandler(
    private val viewModel: PhotoLnSViewModel
) : (LnSSaveResult) -> Unit {
    override fun invoke(result: LnSSaveResult) {
        // postValue allows this call to be made off the main thread.
        viewModel.menuActionLiveData.postValue(
            LnSMenuActionState(
                LnSMenuAction.STICKER,
                result.savedFileUri,
                result.saveResultCode
            )
        )
    }
}
