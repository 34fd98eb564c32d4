/*
 * Removes a set of faces from a face group. onCheckAndPrepare validates the path list and group id
 * from paramMap and stores them. onRun then turns each path's media item into a local id and asks
 * the scan component to free those ids from the group. Outcomes go through setResult with tracking
 * results. Tracking counts are read from the stored path list, so they are empty until prepare has
 * succeeded.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.IScanDM
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.RouterManager

class FreeFromGroupOperation(
    enableTracker: Boolean,
    paramMap: Map<String, Any>,
    callback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(enableTracker, paramMap, callback) {

    /**
     * Filled only by a successful onCheckAndPrepare, then read by onRun and by the tracking
     * counts.
     */
    private val pathList = ArrayList<Path>()

    /**
     * -1 means no group has been set yet; prepare only stores ids of 0 or more.
     */
    private var groupId: Long = -1L

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(pathList)
    }

    override fun onCheckAndPrepare(): Boolean {
        val paths = paramMap["path_list"] as? List<Path>
        if (paths.isNullOrEmpty()) {
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_invalid"),
            )
            GLog.d(TAG, "onCheckAndPrepare, paths = null")
            return false
        }
        val groupId = paramMap["group_id"] as? Long
        // A missing key, a value that is not a Long, or a negative id all fail here. For example,
        // an Int 5 fails the safe cast to Long and becomes null.
        if (groupId == null || groupId < 0) {
            setResult(
                "result_failed_unknown",
                trackResult = TrackResult("failed_param_no_data"),
            )
            GLog.d(TAG, "onCheckAndPrepare, groupId invalid")
            return false
        }
        this.groupId = groupId
        pathList.addAll(paths)

        return true
    }

    override fun onRun() {
        val faceIdsArr = ArrayList<Long>(pathList.size)
        for (path in pathList) {
            val id = (path.`object` as? MediaItem)?.toLocalMediaItem()?.id?.toLong()
            // One path that cannot be resolved aborts the whole run, so the scan component is
            // never called and no result is set.
            id ?: let {
                GLog.e(TAG, "onRun, error path:$path")
                return
            }
            faceIdsArr.add(id)
        }
        val scanDM = RouterManager.componentCenter.getComponent(IScanDM::class.java)
        val result = scanDM.freeFaceFromGroup(faceIdsArr, groupId)
        if (result) {
            setResult("result_success")
        } else {
            setResult("result_failed", trackResult = TrackResult("failed_unknown"))
        }
    }

    override fun cancel() {
    }

    override fun getMenuTypeForTrack(): String {
        return "free_from_group"
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    companion object {
        private const val TAG = "FreeFromGroupOperation"
    }
}
