/*
 * Handles a bottom-menu popup click: every item except the jigsaw item is ignored, and that item
 * proceeds only when the helper accepts the current image and video counts. It then sends an
 * album-navigation tracking event and starts the collage flow, whose callback either shows an
 * unsupported-photo toast or leaves selection mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class CollageMenuItemClickHandler(
    private val menuHelper: BottomMenuHelper,
    private val imageCount: Int,
    private val videoCount: Int,
    private val albumNavigationTrackPageInfo: String,
    private val fragment: BaseFragment,
    private val selectedPaths: Set<Path>,
    private val currentPage: String,
    private val trackCallerEntry: TrackCallerEntry
) : (Int, MenuListPopupItem) -> Unit {
    override operator fun invoke(pos: Int, item: MenuListPopupItem) {
        // The position argument is unused; the item is matched only by its title resource.
        if (item.titleId == R.string.base_jigsaw_item) {
            if (menuHelper.canCollegeImage(imageCount, videoCount)) {
                // The first argument is passed as the literal "4", together with the stored page
                // info and the two counts.
                LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                    "4",
                    albumNavigationTrackPageInfo,
                    imageCount,
                    videoCount
                )
                menuHelper.onCollageClick(
                    fragment,
                    selectedPaths,
                    currentPage,
                    trackCallerEntry
                ) { collageResult, _ ->
                    if (collageResult == "result_error_not_support_ratio") {
                        ToastUtil.showShortToast(
                            ContextGetter.context.resources.getString(R.string.common_collage_unsupported_photo)
                        )
                    } else {
                        menuHelper.selection?.exitSelectionMode()
                    }
                }
            }
        }
    }
}
