/*
 * Handles a bottom-menu action on the selected person albums. The two move actions run at once and
 * record a click with item id 15 when enable is true, or 14 otherwise. Every other action first
 * shows a confirmation dialog. Its callback records item 13 with result 1 for the neutral button
 * and 2 for any other button, then merges only on neutral; otherwise it reports code 3 to the
 * action callback.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

class PersonAlbumActionHandler(
    private val actionId: String,
    private val helper: BottomMenuHelper,
    private val enable: Boolean,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: ((List<Path>?, Int) -> Unit)?,
    private val confirmMsg: String?,
    private val hint: String?,
    private val title: String?
) : (Set<Path>) -> Unit {

    override fun invoke(selectedPaths: Set<Path>) {
        if (actionId == "action_move_to_other_person_album" ||
            actionId == "action_move_to_person_album"
        ) {
            // The set is copied into a list for each call, in the set's iteration order.
            helper.movePersonAlbum(
                enable,
                selectedPaths.toList(),
                trackCallerEntry, actionCallback
            )
            val currentAlbumPage = trackCallerEntry.albumsActionCurrentPage
            AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                itemId = if (enable) "15" else "14",
                albumName = trackCallerEntry.currentAlbumName, path = trackCallerEntry.path,
                currentPage = currentAlbumPage,
                albumList = selectedPaths.toList()
            )
        } else {
            // The dialog callback runs on click, so the tracking values are read from
            // trackCallerEntry at that moment, not when the menu was opened.
            helper.createAlertDialog(
                confirmMsg, hint, title, actionId = actionId
            ) { which: Int ->
                val currentAlbumPage = trackCallerEntry.albumsActionCurrentPage
                AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                    itemId = "13", albumName = trackCallerEntry.currentAlbumName,
                    path = trackCallerEntry.path, currentPage = currentAlbumPage,
                    operResult = if (which == DialogInterface.BUTTON_NEUTRAL) 1 else 2,
                    albumList = selectedPaths.toList()
                )
                // Neutral is the confirming button here; on neutral, an action id other than the
                // two merge ids does nothing.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    if (actionId == "action_merge_and_move_to_person_album") {
                        helper.mergeOtherPersonAlbum(
                            selectedPaths.toList(),
                            trackCallerEntry, actionCallback
                        )
                    } else if (actionId == "action_merge_person_album") {
                        helper.mergePersonAlbum(
                            selectedPaths.toList(),
                            trackCallerEntry, actionCallback
                        )
                    }
                } else {
                    // Any non-neutral button passes null paths and code 3 to the callback, if one
                    // is set.
                    actionCallback?.invoke(null, 3)
                }
            }
        }
    }
}
