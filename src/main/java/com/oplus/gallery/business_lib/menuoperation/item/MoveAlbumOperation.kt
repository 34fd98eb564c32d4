/*
 * Moves albums between the normal album set, the other-album set and the side pane through an
 * AlbumMovable supplied by the caller. onCheckAndPrepare pulls the album paths, the AlbumMovable
 * and the OperationType out of paramMap and stores them in fields. If any of them is missing, it
 * rejects the run with a no-data result. onRun then calls the AlbumMovable method that matches the
 * operation type on the whole list and posts a BusinessActionRunnable to mainHandler. The tracking
 * methods read operation_type straight from paramMap, so they work whether or not preparation has
 * happened.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.BusinessActionRunnable
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction.OperationType
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction.OperationType.MOVE_HIDE_TO_NORMAL
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction.OperationType.MOVE_NORMAL_TO_HIDE
import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction.OperationType.MOVE_TO_SIDEPANE
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable

class MoveAlbumOperation(enabled: Boolean, paramMap: Map<String, Any>, callback: ((
    String, Map<String, Any?>)
        -> Unit)?
) : MenuOperation(enabled, paramMap, callback) {

    /**
     * Stays null until onCheckAndPrepare finds a value; runOperation checks it before use.
     */
    private var albumMovable: AlbumMovable? = null

    private var albumIndexList: List<Path> = emptyList()

    /**
     * This default is replaced once onCheckAndPrepare succeeds.
     */
    private var operationType: OperationType = MOVE_NORMAL_TO_HIDE

    override fun getImageAndVideoCountForTrack(): Pair<String, String> = getDefaultTrackCountPair()

    override fun getMenuTypeForTrack(): String {
        val operationType = paramMap["operation_type"] as? OperationType
        // A missing or unrecognised type falls back to the same label as MOVE_NORMAL_TO_HIDE.
        return when (operationType) {
            MOVE_NORMAL_TO_HIDE -> "move_to_other_album"

            MOVE_HIDE_TO_NORMAL -> "remove_from_other_album"

            MOVE_TO_SIDEPANE -> "move_to_side_pane"

            else -> "move_to_other_album"
        }
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> =
        hashMapOf<String, String?>().apply {
            put("move_album_type", (paramMap["operation_type"] as? OperationType)?.toString())
        }

    override fun onCheckAndPrepare(): Boolean {
        // The as? cast checks only that the value is a List; element types are erased at runtime,
        // so the elements are not checked to be Path here.
        val indexList = paramMap["album_index_list"] as? List<Path>
        if (indexList.isNullOrEmpty()) {
            GLog.e(TAG, "onCheckAndPrepare, albumSet indexList is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult(
                    "failed_param_no_data",
                    "albumSet indexList is null"
                )
            )
            return false
        }
        albumIndexList = indexList

        val albumMovable = paramMap["album_movable"] as? AlbumMovable
        if (albumMovable == null) {
            GLog.e(TAG, "onCheckAndPrepare, albumSet albumMovable is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult(
                    "failed_param_no_data",
                    "albumSet albumMovable is null"
                )
            )
            return false
        }
        this.albumMovable = albumMovable

        val operationType = paramMap["operation_type"] as? OperationType
        if (operationType == null) {
            setResult(
                "result_error_no_data",
                trackResult = TrackResult(
                    "failed_param_no_data",
                    "operation type is null"
                )
            )
            GLog.e(TAG, "onCheckAndPrepare, operation type is null")
            return false
        }
        this.operationType = operationType
        return true
    }

    override fun onRun() {
        runOperation()
    }

    private fun runOperation() {
        GLog.d(TAG, "onRun start, size:${albumIndexList.size}")
        // albumMovable is set only by a successful onCheckAndPrepare; if it is still null, the
        // else branch reports failed_process_data_invalid and nothing is posted.
        if (albumMovable != null) {
            when (operationType) {
                MOVE_NORMAL_TO_HIDE -> albumMovable?.moveInOtherAlbumSet(albumIndexList)

                MOVE_HIDE_TO_NORMAL -> albumMovable?.removeFromOtherAlbumSet(albumIndexList)

                MOVE_TO_SIDEPANE -> albumMovable?.moveInSidePane(albumIndexList)
            }
            // Posted after any of the three moves, because the AlbumMovable calls return nothing
            // that is checked here.
            mainHandler.post(BusinessActionRunnable(this, 9))
        } else {
            GLog.e(TAG, "onRun, albumSet model is invalid")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult(
                    "failed_process_data_invalid",
                    "albumSet model is invalid"
                )
            )
        }
    }

    override fun cancel() {
    }

    companion object {
        private const val TAG = "MoveAlbumOperation"
    }
}
