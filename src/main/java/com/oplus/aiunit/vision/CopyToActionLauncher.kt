/*
 * Callback that takes the chosen set of paths and starts a copy-to menu action for them, but only
 * while the bottom-menu helper has a selection whose selected items are not null. It builds the
 * action data from the paths, their media type, the fragment and its lifecycle, the album path and
 * the helper's event notifier, then reports the outcome through the optional callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils

class CopyToActionLauncher(
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val albumPath: Path,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: ((List<Path>, Int) -> Unit)?
) : (Set<Path>) -> Unit {
    @Suppress("LongMethod")
    override fun invoke(selectedAlbum: Set<Path>) {
        val selection = helper.selection
        if (selection != null && selection.getSelectedItems() != null) {
            // The set is copied into one list that goes to both the builder and the callback, so
            // both see the same paths in the same order.
            val pathList = ArrayList(selectedAlbum)
            val mediaType = TypeFilterUtils.getMediaTypeByPathString(pathList)
            val copyToActionData = MenuActionGetter.getCopyTo().builder.setPaths(pathList).setFragment(fragment)
                .setItemsMediaType(mediaType).setAlbumSetPath(albumPath.toString())
                .setTrackCallerEntry(trackCallerEntry).setEventNotifier(helper.eventNotifier)
                .setLifecycle(fragment.lifecycle).build()
            
            MenuOperationManager.doAction(
                44,
                copyToActionData,
                { result, _ ->
                    if (result == "result_cancel") {
                        actionCallback?.invoke(pathList, 3)
                    } else {
                        helper.selection?.exitSelectionMode()
                        actionCallback?.invoke(pathList, 2)
                    }
                }
            )
        }
    }
}
