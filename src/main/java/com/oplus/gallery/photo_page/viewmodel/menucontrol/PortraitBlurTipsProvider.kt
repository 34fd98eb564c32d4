/*
 * Supplies the portrait blur first-use tip. It returns an ItemTipsText with the given order, the
 * guide string and a MarkPortraitBlurTipped callback, or null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.R

class PortraitBlurTipsProvider(
    private val supportOperation: Long,
    private val viewModel: PhotoMenuControlViewModel
) : (Int) -> PhotoMenuItemTips.ItemTipsText? {
    override fun invoke(order: Int): PhotoMenuItemTips.ItemTipsText? {
        // The check is equality with 2^43, the bit AddPortraitBlurFlag adds, so any other value
        // gives null. It also gives null once isFirstUsingFunction returns false.
        return if (supportOperation != 0x0000_0800_0000_0000L) null else {
            if (viewModel.isFirstUsingFunction("first_using_portrait_blur"))
                PhotoMenuItemTips.ItemTipsText(
                    order,
                    R.string.picture_portrait_blur_guide_tint,
                    MarkPortraitBlurTipped(viewModel)
                ) else null
        }
    }
}
