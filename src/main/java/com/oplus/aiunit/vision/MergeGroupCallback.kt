/*
 * Handles completion of a person album merge. It logs the result code and map, reports completion
 * to the bottom menu helper, exits selection mode, releases the dialog helper, and then notifies
 * the caller with the merged paths.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

internal class MergeGroupCallback(
    private val target: BottomMenuHelper,
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>
) : (String, Map<String, *>?) -> Unit {
    override fun invoke(resultCode: String, resultMap: Map<String, *>?) {
        GLog.d(
            "BottomMenuHelper",
            "mergeOtherPersonAlbum, Action : MERGE_GROUP on complete: " +
                "resultCode:${resultCode}resultMap:${resultMap}",
        )
        // Progress completion is always reported as finished, while success is true only when the
        // code is exactly "result_success".
        target.onMergeProgressComplete(true, resultCode == "result_success")
        target.selection?.exitSelectionMode()
        target.releaseDialogHelper()
        // The caller is notified last, after the selection and dialog cleanup, with the value 2; a
        // null actionCallback skips this step.
        actionCallback?.invoke(pathList, 2)
    }
}
