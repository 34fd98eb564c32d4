package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Handles completion of a merge-group action in a fixed order. It logs the result, ends the
 * helper's progress, leaves selection mode, releases the dialog helper and then notifies the
 * caller with the paths.
 */
class MergeGroupCompleteCallback(
    val helper: BottomMenuHelper,
    val actionCallback: ((List<Path>, Int) -> Unit)?,
    val pathList: List<Path>,
) : Function2<String, Map<String, Any?>?, Unit> {
    override fun invoke(resultCode: String, resultMap: Map<String, Any?>?) {
        GLog.d(
            "BottomMenuHelper",
            "Action : MERGE_GROUP on complete: resultCode:" + resultCode + "resultMap:" + resultMap
        )
        // Only the exact code result_success counts as success, and any other code is passed on as
        // a failure.
        helper.onMergeProgressComplete(
            false,
            resultCode == "result_success"
        )
        (helper.selection?.exitSelectionMode())
        // The dialog helper is released after selection mode is left and before the caller is
        // notified.
        helper.releaseDialogHelper()
        actionCallback?.invoke(pathList, 2)
    }
}
