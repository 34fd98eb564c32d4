/*
 * Releases the chosen paths from a CShot collection by building one ReleaseCShotData and handing
 * it to ReleaseCShotHelper. onCheckAndPrepare requires five parameters: id, cshot_id, a non-empty
 * paths list, in_locked_mode and origin_set_path. It stops at the first one that is missing or of
 * the wrong type, and sets an error result whose track reason names that field. runOperation then
 * looks up key info for the item id through CShotDataHelper. Only when that lookup returns
 * non-null does it release the paths and report success.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.business_lib.cshot.ReleaseCShotHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Releases the given items from a CShot collection.
 */
class ReleaseCShotOperation(
    isEnabled: Boolean, paramMap: Map<String, Any>,
    callback: ((resultCode: String, result: Map<String, Any>?) -> Unit)?
) : MenuOperation(isEnabled, paramMap, callback) {

    /**
     * onCheckAndPrepare replaces these defaults of -1, empty and null. runOperation uses whatever
     * values are held, so its input comes from a successful preparation.
     */
    private var itemId = -1
    private var cshotId: Long = -1
    private var paths: ArrayList<Path> = arrayListOf()
    private var inLockedMode = false
    private var originSetPath: String? = null

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["id"] as? Int)?.let { id ->
            this.itemId = id
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, id is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "id is null")
            )
            return false
        }
        (paramMap["cshot_id"] as? Long)?.let { cshotId ->
            this.cshotId = cshotId
        } ?: run {
            // The cast is to Long exactly, so a cshot id passed as an Int fails here even when its
            // value would fit.
            GLog.e(TAG, "onCheckAndPrepare, cshotId is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "cshotId is null")
            )
            return false
        }
        // isNullOrEmpty covers both cases, so an empty list is rejected just like a missing one. A
        // valid list is kept as given, without a copy.
        val paths = paramMap["paths"] as? ArrayList<Path>
        if (paths.isNullOrEmpty()) {
            GLog.e(TAG, "onCheckAndPrepare, paths is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "paths is null")
            )
            return false
        }
        this.paths = paths
        (paramMap["in_locked_mode"] as? Boolean)?.let { inLockedMode ->
            this.inLockedMode = inLockedMode
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, inLockedMode is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "inLockedMode is null")
            )
            return false
        }
        (paramMap["origin_set_path"] as? String)?.let { originSetPath ->
            this.originSetPath = originSetPath
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, originSetPath is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "originSetPath is null")
            )
            return false
        }
        return true
    }

    override fun onRun() {
        runOperation()
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(paths)
    }

    override fun getMenuTypeForTrack(): String {
        return "release_cshot"
    }

    /**
     * origin_album_set_path is null if tracking is read before preparation stores a path.
     */
    override fun getCustomParamForTrack(): HashMap<String, String?> {
        return hashMapOf(
            "is_lock_mode" to inLockedMode.toString(),
            "origin_album_set_path" to originSetPath
        )
    }

    private fun runOperation() {
        val keyStruct = CShotDataHelper.getInfoForReleaseCShot(itemId)
        // A null lookup ends the run with failed_process_data_invalid, and no release is
        // attempted.
        if (keyStruct == null) {
            GLog.e(TAG, "getInfoForReleaseCShot, null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_process_data_invalid", "getInfoForReleaseCShot, null")
            )
            return
        }
        // The cshot id, paths, item id, key info, lock flag and origin path are passed with a
        // final true. The data is wrapped in a single-element list for releaseCShots.
        val data = ReleaseCShotData(cshotId, paths, itemId, keyStruct, inLockedMode, originSetPath, true)
        ReleaseCShotHelper.releaseCShots(listOf(data))
        setResult()
    }

    override fun cancel() {

    }

    companion object {
        const val TAG = "ReleaseCShotOperation"
    }
}
