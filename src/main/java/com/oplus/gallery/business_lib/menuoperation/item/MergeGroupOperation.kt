/*
 * Merges several person groups into one. onCheckAndPrepare reads the group paths and the
 * show_enable flag from paramMap. onRun then turns each path's suffix into a numeric id, picks a
 * target group through GroupHelper and asks the IScanDM component to unite them. The outcome is
 * reported by posting a MergeGroupRunnable to mainHandler, with 0 after a successful unite and 1
 * otherwise. onCheckAndPrepare must succeed before onRun, because runOperation uses the pathList
 * and showEnable that it fills.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.MergeGroupRunnable
import com.oplus.gallery.business_lib.api.IScanDM
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.RouterManager

class MergeGroupOperation(enabled: Boolean, paramMap: Map<String, Any>, callback: ((
    String,
    Map<String, Any?>
) -> Unit)?
) : MenuOperation(enabled, paramMap, callback) {

    private val pathList = mutableListOf<Path>()

    private var showEnable = false

    override fun getImageAndVideoCountForTrack(): Pair<String, String> = getDefaultTrackCountPair()

    override fun getMenuTypeForTrack(): String {
        // Reads paramMap rather than the field, so the track type is correct even before
        // onCheckAndPrepare has run; a missing or non-Boolean value counts as false.
        val showEnable = paramMap["show_enable"] as? Boolean ?: false
        return if (showEnable) "merge_group_and_remove_from_other_group"
            else "merge_group"
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> =
        hashMapOf<String, String?>().apply {
            put("show_enable", (paramMap["show_enable"] as? Boolean)?.toString())
        }

    override fun onCheckAndPrepare(): Boolean {
        val paths = paramMap["path_list"] as? List<Path>
        if (paths.isNullOrEmpty()) {
            GLog.d(TAG, "onCheckAndPrepare, paths = null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data"))
            return false
        }
        pathList.addAll(paths)
        val showEnableNullable = paramMap["show_enable"] as? Boolean
        // An absent flag is an error here, rather than defaulting to false as the tracking methods
        // do.
        if (showEnableNullable == null) {
            GLog.d(TAG, "onCheckAndPrepare, showEnable = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "showEnable = null")
            )
            return false
        }
        showEnable = showEnableNullable
        return true
    }

    override fun onRun() {
        runOperation()
    }

    private fun runOperation() {
        val personIds = mutableListOf<Long>()
        pathList.forEach {
            // Each suffix must be a decimal number: a suffix of "42" gives id 42, while a
            // non-numeric suffix makes toLong throw NumberFormatException.
            personIds.add(it.suffix.toLong())
        }
        val targetId = GroupHelper.getMajorGroupId(personIds)
        val result = RouterManager.getComponentCenter()
            .getComponent(IScanDM::class.java).uniteGroup(
                targetId,
                personIds,
                showEnable
            )
        if (result) {
            mainHandler.post(MergeGroupRunnable(this, 0))
        } else {
            mainHandler.post(MergeGroupRunnable(this, 1))
        }
    }

    override fun cancel() {
    }

    companion object {
        const val TAG = "MergeGroupOperation"
    }
}
