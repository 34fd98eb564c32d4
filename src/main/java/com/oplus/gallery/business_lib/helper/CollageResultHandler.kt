/*
 * Handles the collage result. An unsupported-ratio code shows a short toast, and any other code,
 * errors included, leaves selection mode.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class CollageResultHandler(
    private val helper: BottomMenuHelper
) : Function2<String, Map<String, Any?>?, Unit> {
    override fun invoke(resultCode: String, resultMap: Map<String, Any?>?) {
        if (resultCode == "result_error_not_support_ratio") {
            ToastUtil.showShortToast(
                ContextGetter.context.resources.getString(R.string.common_collage_unsupported_photo)
            )
        } else {
            // The safe call skips this when the helper has no selection.
            helper.selection?.exitSelectionMode()
        }
    }
}
