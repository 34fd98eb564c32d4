/*
 * Restores items from the recycle bin. onCheckAndPrepare requires a path list in paramMap and
 * optionally reads two flags and a weak activity reference. onRun passes these to
 * RestoreRecycledHelper on the calling thread and then posts the outcome through mainHandler. The
 * numeric restore code is kept in restoreResult and becomes either RESULT_SUBMIT_SUCCESS or a map
 * keyed by "result". Once started, the operation cannot be cancelled.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.recycleBin.RestoreRecycledHelper
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

class RestoreRecycledOperation(
    isNewItem: Boolean,
    paramMap: Map<String, Any?>,
    resultCallback: ((String?, Map<String, Any?>?) -> Unit)?,
) : MenuOperation(isNewItem, paramMap, resultCallback) {

    private var restoreList: List<Path> = emptyList()
    private var restoreAllRecycled = false
    /**
     * These defaults apply when the keys are absent or not Booleans: C-shot collections are
     * included and restore-all is off.
     */
    private var includeCShotCollection = true
    /**
     * The activity may already be gone by the time onRun runs, in which case null is passed to
     * restore.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Holds the code from the last restore; it is 2 until onRun assigns it.
     */
    internal var restoreResult = 2

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["file_path_list"] as? List<Path>)?.let {
            restoreList = it
        } ?: kotlin.run {
            GLog.e(TAG, "onCheckAndPrepare, restoreList is null")
            setResult(
                "RESULT_FILE_PATH_LIST_PARAMETER_ERROR",
                trackResult = TrackResult("failed_param_no_data")
            )
            return false
        }
        (paramMap["restore_cshot_collection"] as? Boolean)?.let {
            includeCShotCollection = it
        }
        (paramMap["restore_all_recycled"] as? Boolean)?.let {
            restoreAllRecycled = it
        }
        (paramMap["activity"] as? WeakReference<Activity>)?.let {
            activityRef = it
        }
        return true
    }

    override fun onRun() {
        GLog.d(TAG, "onRun restore count: ${restoreList.size}")
        val restoreRecycledHelper = RestoreRecycledHelper()
        // The restore blocks the thread that calls onRun; only reporting the result is moved to
        // the main thread.
        restoreResult =
            restoreRecycledHelper.restore(
                activityRef?.get(),
                restoreList,
                restoreAllRecycled,
                includeCShotCollection
            )
        mainHandler.post {
            // For example, code 3 gives RESULT_SUBMIT_SUCCESS with no map, while code 1 is sent as
            // RESULT_RESTORE_SUBMIT_RESULT with {"result": 1}.
            if (restoreResult == RESULT_RESTORE_SIZE_TOO_BIG) {
                setResult(RESULT_SUBMIT_SUCCESS, null, null, false)
            } else {
                setResult(RESULT_RESTORE_SUBMIT_RESULT, mutableMapOf(Pair(TAG_RESULT_MAP, restoreResult)), null, false)
            }
        }
    }

    override fun getMenuTypeForTrack(): String = "restore_recycle"

    override fun getCustomParamForTrack(): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            this["is_contain_cshot_collection"] = includeCShotCollection.toString()
            this["is_select_all"] = restoreAllRecycled.toString()
        }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> =
        getImageAndVideoCount(restoreList)

    override fun cancel() {
        // can not cancel.
    }

    companion object {
        const val TAG: String = "RestoreRecycledOperation"
        const val TAG_RESULT_MAP = "result"

        /** Restore code for a selection too big to restore at once (RestoreRecycledHelper gives 1 or 2). */
        const val RESULT_RESTORE_SIZE_TOO_BIG = 3
        const val RESULT_SUBMIT_SUCCESS = "RESULT_SUBMIT_SUCCESS"
        const val RESULT_RESTORE_SUBMIT_RESULT = "RESULT_RESTORE_SUBMIT_RESULT"
    }
}
