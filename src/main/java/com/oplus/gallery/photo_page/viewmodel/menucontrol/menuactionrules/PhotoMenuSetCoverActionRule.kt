/*
 * Sets the shown photo as the cover of its album. execute moves to an IO coroutine, builds a
 * tracking entry and a cover-change callback, and starts menu action 48 with the item id as the
 * cover path. onDone is called from that action's completion callback. When the action calls
 * setAlbumCover, a second IO coroutine asks data loading to set the cover and shows a success or
 * failure toast; this happens separately from onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumCoverChangeable
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoMenuSetCoverActionRule(
    @IdRes id: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment,
) : PhotoMenuActionRule(TAG, id, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        viewModel.launch(Dispatchers.IO) {
            // Album set path if present and not blank, otherwise the item's own path
            val pageInitPath = viewModel.inputArguments.dataSource.value?.let { dataSource ->
                dataSource.setPath.takeIf {
                    // For example, a set path of "" or of only spaces falls back to the item's own
                    // path. With no data source at all, pageInitPath stays null and that null goes
                    // into the tracking entry.
                    it.isNotBlank()
                } ?: mediaItem.path?.toString()
            }
            val trackCallerEntry = TrackCallerEntry(
                "picture_fragment", pageInitPath, "photo_page"
            )
            // The cover action calls this anonymous callback with the chosen cover path. It
            // captures viewModel and does its own work off the main thread.
            val albumCoverChangeable = object : AlbumCoverChangeable {
                override fun setAlbumCover(coverItemPath: String) {
                    viewModel.launch(Dispatchers.IO) {
                        // The string is parsed back into a Path, and the boolean that setCover
                        // returns decides which toast text is chosen below.
                        val result = viewModel.dataLoading.setCover(Path.fromString(coverItemPath))
                        GLog.i(TAG) {
                            "[execute]set cover , result : $result , " +
                                "cover path : $coverItemPath"
                        }
                        val content = if (result) {
                            viewModel.context.getString(R.string.photopage_album_cover_set_succeed)
                        } else {
                            viewModel.context.getString(R.string.photopage_album_cover_set_failed)
                        }
                        // The toast is shown for both outcomes, so the user always gets feedback
                        // once setAlbumCover is called.
                        viewModel.pageManagement.showShortToast(content)
                    }
                }
            }
            // 48: menu action id of "set as cover"
            MenuOperationManager.doAction(
                48,
                MenuActionGetter.getSetAsCover().builder
                    .setFragment(fragment)
                    .setCoverPath(viewData.id)
                    .setAlbumCoverChangeable(albumCoverChangeable)
                    .setTrackCallerEntry(trackCallerEntry)
                    .build(),
                { _, _ ->
                    onDone.invoke()
                }
            )
        }
    }

    companion object {
        private const val TAG = "PhotoMenuSetCoverActionRule"
    }
}
