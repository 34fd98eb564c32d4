/*
 * Starts moving the selection to the safe box. It fills the shared path list from the set, then
 * shows the confirm dialog at once when albums are included. Otherwise it first asks the selection
 * for its image and video counts, passing both count refs, the list and the callback along.
 */
package com.oplus.gallery.business_lib.helper

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.Selection
import kotlin.jvm.internal.Ref

internal class PathListActionLambda(
    private val pathList: ArrayList<Path>,
    private val set: Set<Path>,
    private val helper: BottomMenuHelper,
    private val lifecycle: Lifecycle,
    private val selection: Selection,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: (List<Path>, Int) -> Unit,
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef
) : Function0<Unit> {
    override fun invoke() {
        // The list is filled in place, and the same instance goes to whichever later action runs.
        pathList.addAll(set)

        // 包含相册时直接弹确认框，否则先获取图片和视频的数量
        if (helper.containsAlbum(pathList)) {
            helper.showSafeBoxConfirmDialog(
                pathList,
                lifecycle,
                MoveAlbumSetToSafeBoxAction(
                    helper,
                    lifecycle,
                    pathList,
                    trackCallerEntry,
                    actionCallback
                )
            )
        } else {
            selection.getSelectedItemImageAndVideoCount(SafeBoxCountBundleCallback(
                imageCount, videoCount, helper, pathList, lifecycle,
                trackCallerEntry, actionCallback
            ))
        }
    }
}
