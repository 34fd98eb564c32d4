/*
 * Shows the toast only when every early check passes: 10-bit decode is unsupported, the item is
 * HEIF or HEIC, its file reports YUV format 1, and it is still the focused item.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils

/**
 * heif图片，如果不支持10bit，但实际上使用yuv编码，弹toast提示。
 */
fun Heif10BitSupportCheck(
    focusViewData: PhotoItemViewData,
    viewModel: PhotoContentLoadingViewModel,
) {
    // 不可用时才需后续逻辑
    if (ConfigAbilityWrapper.getBoolean("feature_is_support_10bit_decode")) {
        return
    }
    if (!MimeTypeUtils.isHeifOrHeic(focusViewData.mimeType)) {
        return
    }
    // A null file path or a null format lookup ends the check without a toast.
    val yuvType = focusViewData.filePath?.let { filePath ->
        YuvUtils.getOriginalYuvFormat(filePath)
    } ?: return
    // Any other format value returns without a toast.
    if (1 != yuvType) {
        return
    }
    // Focus is read again at this point, so it may no longer be the item that was passed in; a
    // null focus also stops the toast.
    val focusItemViewData = getFocusItemViewData(viewModel.pageViewModel.dataLoading)
    // 切换焦点时就不显示toast
    if (focusItemViewData != null && focusViewData.mediaId == focusItemViewData.mediaId) {
        viewModel.pageViewModel.pageManagement.showShortToast(
            viewModel.pageViewModel.context.resources.getString(
                R.string.photopage_media_not_support_10bit
            )
        )
    }
}
