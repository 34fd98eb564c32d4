/*
 * Supplies the self-splitting first-use tip. It returns an ItemTipsText with the given order, the
 * first-enable string and a MarkSelfSplittingTipped callback, or null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

class SelfSplittingTipsProvider(
    private val supportOperation: Long,
    private val viewModel: PhotoMenuControlViewModel
) : (Int) -> PhotoMenuItemTips.ItemTipsText? {
    override fun invoke(order: Int): PhotoMenuItemTips.ItemTipsText? {
        // Only a supportOperation exactly equal to 2^42 passes; any other value returns null.
        // After that, the first-use key must still report unused, or null is returned.
        return if (supportOperation != 0x0000_0400_0000_0000L) null else {
            if (viewModel.isFirstUsingFunction("first_using_self_splitting")) {
                PhotoMenuItemTips.ItemTipsText(
                    order,
                    R.string.photopage_menu_tips_self_split_first_enable,
                    MarkSelfSplittingTipped(viewModel)
                )
            } else null
        }
    }
}
