/*
 * Wraps the helper's moveAlbumSetToSafeBox as a no-argument function. The lifecycle, album-set
 * paths, tracking entry and optional callback are captured at construction, so the move can run
 * later.
 */
package com.oplus.gallery.business_lib.helper

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class MoveAlbumSetToSafeBoxAction(
    private val helper: BottomMenuHelper,
    private val lifecycle: Lifecycle,
    private val pathList: ArrayList<Path>,
    private val trackCallerEntry: TrackCallerEntry,
    private val actionCallback: ((List<Path>, Int) -> Unit)?
) : () -> Unit {
    /**
     * Each call repeats the move with the same captured arguments.
     */
    override fun invoke() {
        helper.moveAlbumSetToSafeBox(
            lifecycle,
            pathList,
            trackCallerEntry,
            actionCallback
        )
    }
}
