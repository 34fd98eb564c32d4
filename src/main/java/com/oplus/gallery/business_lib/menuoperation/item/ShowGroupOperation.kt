/*
 * Shows or hides album groups through the scan component. onCheckAndPrepare must run first: it
 * copies path_list into pathList and show_enable into showEnable, failing with
 * result_error_no_data if the list is missing or empty or the flag is not a Boolean. onRun maps
 * each path suffix to a numeric group id, calls setGroupShowEnable with the flag, and posts either
 * the default result or result_failed to the main handler. Tracking uses default counts and
 * records show_enable as a string.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.IScanDM
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.RouterManager

class ShowGroupOperation(
    sync: Boolean,
    paramMap: Map<String?, Any?>,
    consumer: ((String, Map<String?, Any?>?) -> Unit)?
) : MenuOperation(sync, paramMap, consumer) {

    companion object {
        private const val TAG = "ShowGroupOperation"
    }

    private var showEnable = false
    /**
     * Filled by onCheckAndPrepare with addAll, so calling it twice would hold duplicate paths.
     */
    private val pathList = arrayListOf<Path>()

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        // Only an explicit false gives move_to_other_group; true, a missing value or a non-Boolean
        // all give remove_from_other_group.
        return paramMap?.get("show_enable").let {
            if (it is Boolean && !it) {
                "move_to_other_group"
            } else {
                "remove_from_other_group"
            }
        }
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        return hashMapOf<String, String?>().apply {
            val showEnableValue = paramMap?.get("show_enable")
            // Stores null when show_enable is absent or not a Boolean.
            put("show_enable", (showEnableValue as? Boolean)?.toString())
        }
    }

    override fun onCheckAndPrepare(): Boolean {
        // Unchecked cast: element types are not checked here, only that the value is a List.
        val paths = paramMap?.get("path_list") as? List<Path>
        if (paths.isNullOrEmpty()) {
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "paths = null")
            )
            GLog.d(TAG, "onCheckAndPrepare, paths = null")
            return false
        }
        // Paths are stored before the flag is checked, so a missing flag still leaves pathList
        // filled.
        pathList.addAll(paths)

        val showEnableValue = paramMap?.get("show_enable") as? Boolean
        if (showEnableValue == null) {
            GLog.d(TAG, "onCheckAndPrepare, showEnable = null")
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "showEnable = null")
            )
            return false
        }
        showEnable = showEnableValue
        return true
    }

    override fun onRun() {
        applyGroupShowEnable()
    }

    /**
     * 更新相册分组的显示和隐藏的决策
     */
    private fun applyGroupShowEnable() {
        // Example: a suffix of "12" becomes group id 12. This runs outside runCatching, so a
        // non-numeric suffix throws NumberFormatException out of onRun instead of producing
        // result_failed.
        val groupIds = pathList.map {
            it.suffix.toLong()
        }
        // A failure to find the component or apply the change is logged and reported as an error.
        // The result is posted to the main thread.
        runCatching {
            // A missing component or a failed cast is caught by runCatching and reported through
            // onFailure.
            val scanDM = RouterManager.componentCenter.getComponent(IScanDM::class.java) as IScanDM
            scanDM.setGroupShowEnable(
                groupIds,
                showEnable
            )
        }.onSuccess {
            // The result is posted to the main thread even when this method already runs there.
            mainHandler.post { setResult() }
        }.onFailure {
            GLog.e(TAG, "applyGroupShowEnable, failed: ${it.message}")
            mainHandler.post {
                setResult(
                    resultCode = "result_failed",
                    trackResult = TrackResult("failed_unknown", "applyGroupShowEnable failed")
                )
            }
        }
    }


    override fun cancel() {
        // no need to implement
    }
}
