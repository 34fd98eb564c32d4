/*
 * Removes paths from a label through the scan component that the router supplies.
 * onCheckAndPrepare requires a non-empty path_list and a non-negative label_id, and keeps both.
 * runOperation turns each path suffix into a Long id. It reports result_success or result_failed
 * based on the component's boolean answer.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.IScanDM
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.RouterManager

/**
 * Remove images or videos from labels.
 */
class RemoveFromLabelOperation(
    isEnabled: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((resultCode: String, result: Map<String, Any?>?) -> Unit)?
) : MenuOperation(isEnabled, paramMap, callback) {

    private val paths = ArrayList<Path>()
    /**
     * This is replaced only by a label_id of 0 or more. A negative or non-Int value fails
     * preparation with result_failed_unknown.
     */
    private var labelId: Int = -1

    override fun onRun() {
        runOperation()
    }

    override fun onCheckAndPrepare(): Boolean {
        val paths = paramMap["path_list"] as? List<Path>
        if (paths.isNullOrEmpty()) {
            setResult("result_error_no_data",
                trackResult = TrackResult("failed_param_invalid"))
            GLog.d("RemoveFromLabelOperation", "onCheckAndPrepare, paths = null")
            return false
        }
        val labelId = paramMap["label_id"] as? Int
        if (labelId == null || labelId < 0) {
            setResult("result_failed_unknown",
                trackResult = TrackResult("failed_param_no_data"))
            GLog.d("RemoveFromLabelOperation", "onCheckAndPrepare, label id invalid")
            return false
        }
        this.labelId = labelId
        this.paths.addAll(paths)
        return true
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(paths)
    }

    override fun getMenuTypeForTrack(): String {
        return "remove_from_label"
    }

    override fun getCustomParamForTrack(): Map<String, String?>? {
        return null
    }

    override fun cancel() {
        // do nothing
    }

    private fun runOperation() {
        val subIds = ArrayList<Long>(paths.size)
        for (p in paths) {
            // Each path suffix must be a decimal number: a suffix of "42" becomes 42L. A suffix
            // that is not numeric makes toLong throw NumberFormatException.
            subIds.add(p.suffix.toLong())
        }

        // The component is fetched again on every run. Its boolean return alone picks the success
        // or failure result code.
        val success = RouterManager.getComponentCenter().getComponent(IScanDM::class.java).removeFromLabel(subIds, labelId)
        if (success) {
            setResult("result_success")
        } else {
            setResult("result_failed",
                trackResult = TrackResult("failed_unknown"))
        }
    }
}
