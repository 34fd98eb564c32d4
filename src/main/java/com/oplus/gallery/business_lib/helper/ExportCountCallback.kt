/*
 * Receives the selection's image, video and olive counts in a Bundle and stores them in IntRefs
 * shared with the code that created this callback, so that code can read them once the Bundle
 * arrives. It then drops the export-as-video entry from the menu list when it does not apply.
 * Finally it opens the more menu through the helper with the counts and the trimmed list.
 */
package com.oplus.gallery.business_lib.helper

import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import kotlin.jvm.internal.Ref

internal class ExportCountCallback(
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef,
    private val oliveCount: Ref.IntRef,
    private val menuList: ArrayList<MenuListPopupItem>,
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val bottomNavigationBar: BottomNavigationView?,
    private val set: Set<Path>,
    private val albumPath: Path?,
    private val actionCallback: ((List<Path>?, Int) -> Unit)?,
    private val trackCallerEntry: TrackCallerEntry,
    private val anchorItemId: Int
) : (Bundle) -> Unit {
    override fun invoke(data: Bundle) {
        // A missing key reads as 0, so an empty Bundle gives an olive count of zero, which removes
        // export-as-video.
        imageCount.element = data.getInt("key_image_count", 0)
        videoCount.element = data.getInt("key_video_count", 0)
        oliveCount.element = data.getInt("key_olive_image_count", 0)
        // Example: 3 images that are all olive and no videos keep export-as-video. 4 images with 3
        // olive, any video, or the feature flag being off remove it.
        val localOliveCount = oliveCount.element

        // Exporting as video is only offered when every selected item is an olive image.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)
            || videoCount.element > 0 || localOliveCount == 0 || imageCount.element > localOliveCount
        ) {
            // The entry is found by equality with a new item built from the same string resource;
            // if the list has no such item, nothing is removed.
            val item = menuList.find { it == MenuListPopupItem(R.string.base_export_video) }
            if (item != null) {
                menuList.remove(item)
            }
        }
        helper.doMoreMenu(
            fragment, imageCount.element, videoCount.element,
            bottomNavigationBar, set, albumPath, actionCallback,
            trackCallerEntry, anchorItemId, menuList, localOliveCount
        )
    }
}
