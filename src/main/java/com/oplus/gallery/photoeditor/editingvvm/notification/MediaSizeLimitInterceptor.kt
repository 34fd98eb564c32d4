/*
 * Toast interceptor that passes only when the media size fits both limits. On failure it shows a
 * too-big or too-small message, chosen by comparing maxLen() with the upper limit.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.util.Size
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.photoeditor.R

/**
 * 媒体尺寸限制拦截器
 * @param minLen 最小长度
 * @param maxLen 最大长度
 */
class MediaSizeLimitInterceptor(
    private val mediaSize: Size,
    private val minLen: Int,
    private val maxLen: Int,
    updateUI: (NotificationAction) -> Unit
) : ToastInterceptor(updateUI) {

    override fun createToastAction(): NotificationAction.ToastAction {
        return NotificationAction.ToastAction(
            textResId = if (mediaSize.maxLen() > maxLen) {
                R.string.picture3d_editor_text_image_is_too_big
            } else {
                R.string.picture3d_editor_text_image_is_too_small
            }
        )
    }

    override fun onCheckCondition(): Boolean {
        // Both bounds are inclusive: with limits 100 and 4000, minLen() 100 and maxLen() 4000
        // pass, while 99 or 4001 fail.
        return mediaSize.maxLen() <= maxLen && mediaSize.minLen() >= minLen
    }
}
