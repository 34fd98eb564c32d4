/*
 * Imports the media behind a list of paths from the parameter map and reports one result code for
 * the whole batch. onCheckAndPrepare copies the list into paths, or reports an error and returns
 * false when it is missing or empty. onRun walks paths in order, resolves each through DataManager
 * and calls mediaImport with the item's place in the batch. The tracked image and video count is
 * computed from the same paths list.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImportOperation(
    isTracked: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>) -> Unit)?
) : MenuOperation(isTracked, paramMap, callback) {

    /**
     * Filled by onCheckAndPrepare and read by onRun and by the track count, so both see the same
     * prepared list.
     */
    private var paths = ArrayList<Path>()

    override fun onCheckAndPrepare(): Boolean {
        // The as? cast checks only that the value is an ArrayList, since element types are erased;
        // a value of any other type becomes null and takes the no-data branch.
        val pathList = paramMap["path_list"] as? ArrayList<Path>

        if (pathList.isNullOrEmpty()) {
            GLog.d(TAG, "onCheckAndPrepare, tempList = null")
            setResult("result_error_no_data",
                trackResult = TrackResult("failed_param_no_context"))
            return false
        }

        paths.addAll(pathList)
        return true
    }

    override fun onRun() {
        // Starts as success and is only ever overwritten. A failed path does not stop later paths,
        // and a later success does not reset an earlier failure.
        var result = "result_success"
        try {
            for ((index, path) in paths.withIndex()) {
                val obj = DataManager.getMediaObject(path)
                if (null == obj) {
                    GLog.d(TAG, "onRun, obj = null")
                    result = "result_failed"
                    continue
                }

                // An MTP item that is already importing ends the loop with result_cancel. Items
                // before it stay imported and items after it are skipped.
                if (obj is MtpItem && obj.isImporting()) {
                    result = "result_cancel"
                    break
                }
                var position: MediaObject.ImportPosition = MediaObject.ImportPosition.MIDDLE
                // ONLY_ONE is tested first because a lone item is both first and last. With three
                // paths, index 0 gets FIRST, 1 gets MIDDLE and 2 gets END.
                if (paths.size == 1) {
                    position = MediaObject.ImportPosition.ONLY_ONE
                } else if (index == 0) {
                    position = MediaObject.ImportPosition.FIRST
                } else if (index == paths.size - 1) {
                    position = MediaObject.ImportPosition.END
                }
                if (!obj.mediaImport(position)) {
                    result = "result_failed"
                }
                GLog.d(TAG, "onRun, obj = $obj, path = $path, position = $position, result = $result")
            }
        } catch (e: Exception) {
            GLog.e(TAG, "onRun, error = ${e.message}")
            result = "result_failed"
        } finally {
            // Runs in finally, so a result is posted even after an exception. It is launched on
            // the UI dispatcher, so setResult runs after onRun has returned.
            AppScope.launch(Dispatchers.getUI()) {
                setResult(result)
            }
        }
    }

    companion object {
        private const val TAG = "ImportOperation"
    }

    override fun cancel() {
        // no-op
    }

    override fun getMenuTypeForTrack(): String {
        return "import"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String?> {
        return getImageAndVideoCount(paths)
    }

    override fun getCustomParamForTrack(): Map<String, String?>? {
        return null
    }
}
