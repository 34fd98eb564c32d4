/*
 * Blocks the enhance flow when the image is out of range, as the size step of the support check
 * chain. onCheckCondition decides whether the step passes, and createToastAction picks either the
 * too-big or the too-small message.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance

import android.util.Size
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.photoeditor.R

class ImageSizeCheckInterceptor(private val size: Size?, postNotificationAction: (NotificationAction) -> Unit) :
    ToastInterceptor(postNotificationAction) {
    override fun onCheckCondition(): Boolean {
        // 宽或高 <100 || 宽或高 >10800 时不通过
        return size?.run {
            // Both bounds are inclusive: minLen() 100 with maxLen() 10800 passes, while minLen()
            // 99 fails. A null size skips the check and passes.
            minLen() >= MIN_SIZE && maxLen() <= MAX_SIZE
        } ?: true
    }

    override fun createToastAction(): NotificationAction.ToastAction {
        //最长边大于10800提示图片过大
        //否则提示图片过小
        val resId =
            if ((size?.maxLen() ?: 0) > MAX_SIZE) R.string.picture3d_editor_text_image_is_too_big else R.string.picture3d_editor_text_image_is_too_small
        return NotificationAction.ToastAction(resId)
    }

    companion object {
        private const val MIN_SIZE = 100
        private const val MAX_SIZE = 10800
    }
}
