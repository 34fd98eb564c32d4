/*
 * Runs the copy-to menu action for the current photo. It tracks the click, resolves the original
 * item's path and picks an album set path, then dispatches a built copy action through
 * MenuOperationManager. The menu control's click flag is set before dispatch and cleared in the
 * action callback. If no original path resolves, it calls onDone and returns without dispatching.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuCopyToActionRule(
    @IdRes id: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment
) : PhotoMenuActionRule(TAG, id, viewModel) {
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Tracked before the path check, so the click is recorded even when the action is skipped.
        trackMenuClick("30") { it.save() }
        val itemPath = mediaItem.toOriginalItem()?.getPath()
        itemPath ?: run {
            GLog.d(TAG, "[execute], itemPath is null. skip. id=${viewData.id}, path=${mediaItem.getPath()}")
            // Calls onDone on the skip path too, so the caller is not left waiting.
            onDone()
            return
        }
        val paths = ArrayList<Path>().apply { add(itemPath) }
        // The media type is derived from the one-element path list.
        val mediaType = TypeFilterUtils.getMediaTypeByPathString(paths)
        // An empty mediaSetPath falls back to the item's default set. If that is null too, an
        // empty string is passed on.
        val realSetPath = mediaSetPath.ifEmpty {
            DataManager.getDefaultSetOf(itemPath)?.toString() ?: ""
        }
        GLog.d(TAG, "[execute], id = ${viewData.id}, setPathStr=$realSetPath")
        // Paired with the reset to false in the callback below.
        viewModel.menuControl.setMenuActionIsClick(true)
        MenuOperationManager.doAction(
            44,
            MenuActionGetter.getCopyTo().builder
                .setPaths(paths)
                .setFragment(fragment)
                .setAlbumSetPath(realSetPath)
                .setItemsMediaType(mediaType)
                .setIsStartActivity(true)
                .setTrackCallerEntry(trackCaller)
                .setLifecycle(fragment.lifecycle).build(),
            callback = { _, _ ->
                onDone()
                viewModel.menuControl.setMenuActionIsClick(false)
            }
        )
    }

    private companion object {
        const val TAG = "PhotoMenuCopyToActionRule"
    }
}
