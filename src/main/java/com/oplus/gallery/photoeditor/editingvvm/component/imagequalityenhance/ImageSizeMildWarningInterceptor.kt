/*
 * Warns about large images without ever stopping the flow, because onCheckCondition posts its
 * toast itself through updateUI and then returns true.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance

import android.util.Size
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.photoeditor.R

class ImageSizeMildWarningInterceptor(
    private val suppressWarning: Boolean = false,
    private val imageSize: Size?,
    postNotificationAction: (NotificationAction) -> Unit
) : ToastInterceptor(postNotificationAction) {
    override fun onCheckCondition(): Boolean {
        if (!suppressWarning) {
            // 最长边 >=6144 时仅提示，不拦截
            imageSize?.run {
                // The threshold is inclusive, so maxLen() 6144 triggers the toast. An image with
                // maxLen() 8000 is warned about yet still passes, while ImageSizeCheckInterceptor
                // only blocks above 10800.
                if (maxLen() >= WARNING_SIZE) {
                    updateUI(createToastAction())
                }
            }
        }
        // Returns true in every case, including a null size or a suppressed warning, so this step
        // never blocks.
        return true
    }

    override fun createToastAction(): NotificationAction.ToastAction {
        return NotificationAction.ToastAction(R.string.picture3d_editor_text_image_may_too_big)
    }

    companion object {
        private const val WARNING_SIZE = 6144
    }
}
