/*
 * Shows a short toast whose plural text is chosen by the error count. The same count is also
 * passed as the format argument. A null count throws a NullPointerException at the !! before any
 * toast is shown.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class GifErrorCountToastAction(private val controller: GifPhotoAddEditorUIController) : (Int?) ->
Unit {
    override fun invoke(errorCount: Int?) {
        ToastUtil.showShortBidirectionalToast(
            controller.mContext.resources.getQuantityString(
                R.plurals.gif_synthesis_enter_success_hint_image_error_count_tip, errorCount!!,
                errorCount
            )
        )
    }
}
