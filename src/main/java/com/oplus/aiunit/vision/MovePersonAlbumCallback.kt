/*
 * Completion callback for moving a person album: it logs the result, releases the helper's dialog,
 * leaves selection mode and passes the paths to the optional action callback before any failure
 * toast.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class MovePersonAlbumCallback(
    private val helper: BottomMenuHelper,
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val list: List<Path>
) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(resultCode: String, map: Map<String, Any>?) {
        GLog.d("BottomMenuHelper", "movePersonAlbum complete: resultCode:$resultCode" + "resultMap:$map")
        helper.releaseDialogHelper()
        helper.selection?.exitSelectionMode()
        actionCallback?.invoke(list, 2)
        // Only the exact code result_failed shows a toast; the action callback above runs with 2
        // whatever the outcome.
        if (resultCode == "result_failed") {
            ToastUtil.showShortToast(R.string.base_free_failed_desp)
        }
    }
}
