/*
 * Observer of page operation state that never reads the state value. On every change, if the view
 * model reports needFocusThumbnail, it passes the current value of diffedFocusViewData to
 * tryLoadFocusThumbnail; otherwise it does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

/**
 * 页面操作状态变化时, 若需要则尝试加载当前焦点图片的缩略图
 */
class FocusThumbnailLoadObserver(
    private val viewModel: PhotoContentLoadingViewModel
) : (PageOperationState?) -> Unit {
    override fun invoke(value: PageOperationState?) {
        if (viewModel.needFocusThumbnail) {
            viewModel.tryLoadFocusThumbnail(
                viewModel.pageViewModel.dataLoading.diffedFocusViewData.value
            )
        }
    }
}
