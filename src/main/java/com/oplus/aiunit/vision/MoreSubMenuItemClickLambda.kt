/*
 * Click handler for a popup menu that ignores the position. It forwards the clicked item to
 * BottomMenuHelper.onMoreSubMenuItemClick, along with the album path, tracking entry, media
 * counts, fragment and callback captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem

class MoreSubMenuItemClickLambda(
    val helper: BottomMenuHelper,
    val albumPath: Path,
    val trackCallerEntry: TrackCallerEntry,
    val imageCount: Int,
    val videoCount: Int,
    val oliveCount: Int,
    val fragment: BaseFragment,
    val actionCallback: (List<Path>, Int) -> Unit
) : (Int, MenuListPopupItem) -> Unit {

    override fun invoke(position: Int, item: MenuListPopupItem) {
        // The three counts are packed into one Triple in the order image, video, olive.
        helper.onMoreSubMenuItemClick(
            item,
            albumPath,
            trackCallerEntry,
            Triple(imageCount, videoCount, oliveCount),
            fragment,
            actionCallback
        )
    }
}
