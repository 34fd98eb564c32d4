/*
 * Opens a cover picker for an album and applies the chosen cover. The suspend extension first
 * marks the album's current cover as selected in the shared selection session. It then switches to
 * the UI dispatcher, opens a selection panel dialog through the router and listens for that
 * dialog's fragment result. The session id in the dialog bundle makes the panel work on the same
 * selection, and the private request key links the listener to this dialog. Only an OK result with
 * a non-null path reaches AlbumViewModel.setCover; every other outcome returns without changing
 * anything.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val REQUEST_KEY_ALBUM_SELECT_COVER = "albumSelectCover.requestKey"
private const val ROUTER_SELECTION_PANEL_DIALOG = "router://main/selection_panel_dialog"

internal suspend fun BaseAlbumFragment.albumCoverSelectCoroutine(
    session: SelectionData<Path>,
    tmpAlbumViewData: AlbumViewData
) {
    // 1. 把当前专辑的封面路径设置为已选中
    val albumViewModel = baseListViewModel as? AlbumViewModel ?: return
    // If the list view model is not an AlbumViewModel or the album has no current cover, the
    // function returns before any dialog opens, so the picker never appears without a preselected
    // item.
    val coverPath = albumViewModel.getCurrentCoverPath() ?: return
    session.selectItem(coverPath)

    // 2. 显示封面选择图库
    val uiDispatcher = Dispatchers.UI
    withContext(uiDispatcher) {
        // A fragment with no host activity ends the block here, and nothing is shown.
        val hostActivity = activity ?: return@withContext
        val manager = hostActivity.supportFragmentManager
        val selectInput = SelectInputData(
            countAtLeast = 1,
            title = getResources().getString(
                R.string.base_album_modify_cover_title
            ),
            selectionDataId = session.selectionDataId,
            selectionModelType = tmpAlbumViewData.modelType,
            selectionModelBundle = bundleOf(
                "path_str" to tmpAlbumViewData.id
            ),
            modelType = tmpAlbumViewData.modelType,
            modelBundle = bundleOf(
                "path_str" to tmpAlbumViewData.id
            )
        ).createBundle()
        // The result listener below uses this same key, so the two must match or the chosen path
        // never reaches setCover.
        selectInput.putString("request_key", REQUEST_KEY_ALBUM_SELECT_COVER)
        val post = PostCard(ROUTER_SELECTION_PANEL_DIALOG)
        // start() may return null, and then no listener is registered.
        val dialog = Starter.DialogFragmentStarter<PanelDialog>(manager, selectInput, post).start()
        dialog?.apply {
            setFragmentResultListener(REQUEST_KEY_ALBUM_SELECT_COVER) { _, result ->
                val resultCode = result.getInt("result_code")
                if (resultCode != Activity.RESULT_OK) {
                    return@setFragmentResultListener
                }
                val selectCoverPath = result.getString("result_data") ?: return@setFragmentResultListener
                // The view model is looked up again when the result arrives, so the cover is set
                // on whatever view model the fragment holds at that moment.
                val albumViewModel = baseListViewModel as? AlbumViewModel ?: return@setFragmentResultListener
                albumViewModel.setCover(selectCoverPath)
            }
        }
    }
}
