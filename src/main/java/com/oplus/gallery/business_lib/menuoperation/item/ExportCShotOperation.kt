/*
 * Exports the pictures of a CShot as a menu operation. onCheckAndPrepare copies five required
 * entries from paramMap into fields and stops at the first missing or mistyped one with a no-data
 * result. onRun calls exportCShot, which looks up release info for cShotInfoId, wraps all the
 * fields in a ReleaseCShotData and hands it to ReleaseCShotHelper. The outcome is reported through
 * setResult from the helper's callback. The tracking overrides read the same fields, so their
 * values are meaningful only after preparation has succeeded.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.business_lib.cshot.ReleaseCShotHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.foundation.util.debug.GLog

class ExportCShotOperation(
    isAsync: Boolean,
    paramMap: Map<String, Any>,
    trackAndOnResultCallback: ((String, Map<String, Any>) -> Unit)?,
) : MenuOperation(isAsync, paramMap, trackAndOnResultCallback) {

    /**
     * -1 marks an unset value, which onCheckAndPrepare overwrites before onRun reads it.
     */
    private var cShotId: Long = -1
    private var cShotInfoId: Int = -1
    private var selectedPaths: ArrayList<Path> = arrayListOf()
    private var inLockedMode: Boolean = false
    private var originSetPath: String? = null

    /**
     * Checks the keys in a fixed order: id, cshot_id, paths, in_locked_mode, origin_set_path. It
     * returns false at the first failure, so earlier fields may already be set while later ones
     * keep their defaults.
     */
    override fun onCheckAndPrepare(): Boolean {
        // Because of the as? cast, a value of another type, such as a Long stored under id, is
        // handled exactly like a missing one.
        val id = paramMap["id"] as? Int
        if (id != null) {
            cShotInfoId = id
        } else {
            GLog.d(TAG) { "[onCheckAndPrepare] id is null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_param_no_data", "id is null"),
            )
            return false
        }
        val id2 = paramMap["cshot_id"] as? Long
        if (id2 != null) {
            cShotId = id2
        } else {
            GLog.d(TAG) { "[onCheckAndPrepare] cshotId is null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_param_no_data", "cshotId is null"),
            )
            return false
        }
        // The cast checks only that the value is an ArrayList. Element types are not verified at
        // runtime, so a list holding other objects gets past this step.
        @Suppress("UNCHECKED_CAST")
        val paths: ArrayList<Path>? = paramMap["paths"] as? ArrayList<Path>
        // An empty list fails here just as a null one does, which is why exportCShot does not
        // repeat the check.
        if (paths.isNullOrEmpty()) {
            GLog.d(TAG) { "[onCheckAndPrepare] paths is null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_param_no_data", "paths is null"),
            )
            return false
        }
        selectedPaths = paths
        val lockedMode = paramMap["in_locked_mode"] as? Boolean
        if (lockedMode != null) {
            inLockedMode = lockedMode
        } else {
            GLog.d(TAG) { "[onCheckAndPrepare] inLockedMode is null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_param_no_data", "inLockedMode is null"),
            )
            return false
        }
        val setPath = paramMap["origin_set_path"] as? String
        if (setPath != null) {
            originSetPath = setPath
        } else {
            GLog.d(TAG) { "[onCheckAndPrepare] originSetPath is null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_param_no_data", "originSetPath is null"),
            )
            return false
        }
        return true
    }

    override fun onRun() {
        exportCShot()
    }

    override fun getMenuTypeForTrack(): String {
        return "export_cshot"
    }

    /**
     * Counts come from the prepared selection. Before preparation, this is the empty default list.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(selectedPaths)
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        // originSetPath is set by a successful prepare, so this value is null only if tracking
        // runs before that.
        return HashMap<String, String?>().apply {
            put("is_lock_mode", inLockedMode.toString())
            put("origin_album_set_path", originSetPath)
        }
    }

    private fun exportCShot() {
        // No need to check selectedPaths.isEmpty() here because onCheckAndPrepare() has done it
        val releaseCShotInfo = CShotDataHelper.getInfoForReleaseCShot(cShotInfoId)

        // A null lookup ends the operation with a data-invalid track result, and no export is
        // attempted.
        if (releaseCShotInfo == null) {
            GLog.d(TAG) { "[ExportCShotOperation#onRun] getInfoForReleaseCShot, null" }
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult("failed_process_data_invalid", "getInfoForReleaseCShot, null"),
            )
            return
        }

        // The arguments are positional, so their order must match the ReleaseCShotData
        // constructor.
        val releaseCShotData = ReleaseCShotData(
            cShotId,
            selectedPaths,
            cShotInfoId,
            releaseCShotInfo,
            inLockedMode,
            originSetPath,
            true,
        )
        releaseCShotData.selectedPaths

        // The result is set inside the callback rather than after this call returns, so the
        // outcome arrives whenever the helper invokes it.
        ReleaseCShotHelper.exportPicsOfCShot(releaseCShotData) {
            // An empty result path is reported as a plain failure, with no track result attached.
            if (it == "") {
                GLog.e(TAG) { "[handleResult] resultPath is empty" }
                setResult("result_failed")
            } else {
                setResult(
                    "result_success",
                    LogTextBuilderUtils.singletonMap("media-item-path", it)
                )
            }
        }
    }

    override fun cancel() {}

    companion object {
        const val TAG = "ExportCShotOperation"
    }
}
