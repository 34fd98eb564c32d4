/*
 * Builds the Olive photo guide tip for a menu item, or returns null when the tip should not show.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

/**
 * 构建Olive图片指引的Tips信息.
 *
 * @property supportOperation 当前菜单项对应的支持操作
 * @property viewModel viewModel
 */
internal class OlivePhotoGuideTip(
    private val supportOperation: Long,
    private val viewModel: PhotoMenuControlViewModel,
) : (Int) -> PhotoMenuItemTips.ItemTipsText? {
    /**
     *
     * 构建Olive图片指引的Tips信息.
     *
     * @param order item顺序号
     * @return 返回itemTips
     */
    override fun invoke(order: Int): PhotoMenuItemTips.ItemTipsText? {
        // Both conditions must hold; because of &&, isFirstUsingFunction is queried only for the
        // 562949953421312 operation.
        return if (supportOperation == 562949953421312L &&
            viewModel.isFirstUsingFunction("first_using_olive_photo")
        ) {
            // The order comes from the caller; dismissing the tip runs MarkOlivePhotoTipped with
            // the same view model.
            PhotoMenuItemTips.ItemTipsText(
                order = order,
                textRes = R.string.photopage_olive_photo_guide_entrance_tint_another,
                onDismiss = MarkOlivePhotoTipped(viewModel),
            )
        } else {
            // Null means this item gets no guide tip.
            null
        }
    }
}
