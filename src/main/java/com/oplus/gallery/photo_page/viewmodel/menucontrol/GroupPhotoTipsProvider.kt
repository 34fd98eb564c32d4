/*
 * Supplies the first-use guide tip for the group photo item. It returns an ItemTipsText holding
 * the order, the guide string and a MarkGroupPhotoTipped callback, or null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

class GroupPhotoTipsProvider(
    private val supportOperation: Long,
    private val viewModel: PhotoMenuControlViewModel
) : (Int) -> PhotoMenuItemTips.ItemTipsText? {
    override fun invoke(order: Int): PhotoMenuItemTips.ItemTipsText? {
        // The check is equality, so only exactly 2^47, the value AddGroupPhotoFlag adds, passes.
        // Bit 47 combined with any other bit returns null.
        return if (supportOperation != 0x0000_8000_0000_0000L) null else {
            if (viewModel.isFirstUsingFunction("first_using_group_photo")) {
                PhotoMenuItemTips.ItemTipsText(
                    order,
                    R.string.photopage_group_photo_guide_entrance_tint,
                    MarkGroupPhotoTipped(viewModel)
                )
            } else null
        }
    }
}
