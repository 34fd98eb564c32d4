/*
 * Handles a click on the recycle confirm dialog. Each click is first tracked as menu item 5, with
 * result 1 for BUTTON_NEUTRAL and 2 for any other button. Any other button reports code 3 to the
 * action callback and stops. BUTTON_NEUTRAL reports code 1, shows a deleting progress sized to the
 * selection, and runs menu action 10 with a recycle request whose completion goes to
 * ActionResultHandler.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class RecycleClickHandler(
    private val trackCallerEntry: TrackCallerEntry,
    private val set: Set<Path>,
    private val actionCallback: ((List<Path>?, Int) -> Unit)?,
    private val helper: BottomMenuHelper
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        val currentPage = trackCallerEntry.albumsActionCurrentPage
        val currentAlbumName = trackCallerEntry.currentAlbumName
        val path = trackCallerEntry.path
        val type = when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                1
            }

            else -> {
                2
            }
        }
        val recycleList = set.toList()
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            itemId = "5",
            albumName = currentAlbumName,
            path = path,
            currentPage = currentPage,
            operResult = type,
            albumList = recycleList
        )
        if (which != DialogInterface.BUTTON_NEUTRAL) {
            actionCallback?.invoke(null, 3)
            return
        }
        actionCallback?.invoke(null, 1)
        helper.showProgressWithDefault(
            res = R.string.base_deleting,
            max = set.size
        )
        MenuOperationManager.doAction(
            10,
            MenuActionGetter.getRecycle().builder
                .setRecycleList(set.toList())
                .setTrackCallerEntry(trackCallerEntry)
                .build(),
            ActionResultHandler(helper, actionCallback, set).let { handler ->
                { code: String, map: Map<String, Any?> -> handler(code, map.filterValues { it != null }.mapValues { it.value!! }) }
            }
        )
    }
}
