/*
 * Permanently deletes recycle bin items. onCheckAndPrepare reads the path list and two flags from
 * paramMap into fields. onRun passes them to DeleteRecycledHelper on the calling thread and keeps
 * the returned code in deleteResult. It then posts the report through mainHandler. The tracking
 * methods read the same fields, so they reflect what the check stored.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.recycleBin.DeleteRecycledHelper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 粉碎选中的回收站文件
 */
class DeleteRecycledOperation(
    undoable: Boolean,
    paramMap: Map<String, Any>,
    onResultListener: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(undoable, paramMap, onResultListener) {

    /**
     * Stays empty when file_path_list is absent, so delete then gets an empty list.
     */
    private var filePathList: List<Path> = listOf()
    /**
     * Holds the helper's return code once onRun has run; 2 is what is read before then.
     */
    internal var deleteResult: Int = 2
    /**
     * Defaults to true; only a Boolean parameter overrides it, and likewise for the flag below.
     */
    private var containsCshotCollection: Boolean = true
    private var deleteAllRecycled = false

    override fun getMenuTypeForTrack() = "delete_recycle"

    override fun onCheckAndPrepare(): Boolean {
        // An absent key keeps the default list, while a present non-List value fails. The element
        // type is not checked at runtime.
        paramMap["file_path_list"]?.let {
            @Suppress("UNCHECKED_CAST")
            val deletePathList = it as? List<Path>
            if (deletePathList == null) {
                GLog.e(TAG, "onCheckAndPrepare, DeleteList is invalid")
                setResult("RESULT_FILE_PATH_LIST_PARAMETER_ERROR", trackResult = TrackResult("failed_param_no_data"))
                return false
            }
            filePathList = deletePathList
        }
        (paramMap["delete_cshot_collection"] as? Boolean)?.let {
            containsCshotCollection = it
        }
        (paramMap["delete_all_recycled"] as? Boolean)?.let {
            deleteAllRecycled = it
        }
        return true
    }

    override fun onRun() {
        deleteResult =
            DeleteRecycledHelper().delete(
                items = filePathList,
                isPurgeAll = deleteAllRecycled,
                deleteCShot = containsCshotCollection
            )

        mainHandler.post {
            val resultMap = HashMap<String, Any>()
            resultMap[TAG_RESULT_MAP] = deleteResult
            // The code becomes the result string; for example, a return of 5 gives "5" and the map
            // {result=5}.
            setResult(deleteResult.toString(), resultMap, trackResult = convertToTrackResult(resultCode = deleteResult, resultMap = resultMap))
        }
    }

    /** The helper's code as a track result: only EXECUTION_RESULT_SUCCESS counts as success. */
    private fun convertToTrackResult(resultCode: Int, resultMap: Map<String, Any>): TrackResult =
        if (resultCode == DeleteRecycledHelper.EXECUTION_RESULT_SUCCESS) TrackResult("success") else TrackResult("failed_unknown", resultMap.toString())

    /**
     * The delete call in onRun is synchronous and has no stop hook.
     */
    override fun cancel() {
        // do nothing
    }

    override fun getImageAndVideoCountForTrack(): Pair<String?, String?> {
        return getImageAndVideoCount(filePathList)
    }

    override fun getCustomParamForTrack(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Both flags are sent as "true" or "false".
        map["is_contain_cshot_collection"] = containsCshotCollection.toString()
        map["is_select_all"] = deleteAllRecycled.toString()
        return map
    }

    companion object {
        const val TAG = "DeleteRecycledOperation"

        const val TAG_RESULT_MAP = "result"
    }
}
