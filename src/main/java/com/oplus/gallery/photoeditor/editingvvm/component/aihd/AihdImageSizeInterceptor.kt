/*
 * Blocks AI HD for images whose dimensions fall outside fixed limits and picks a toast explaining
 * which limit was hit. When no size is given, the check passes.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aihd

import android.util.Size
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.photoeditor.R

class AihdImageSizeInterceptor(val size: Size? = null, updateUI: (notify: NotificationAction) -> Unit) :
    ToastInterceptor(updateUI) {

    /**
     * For example, 3000x300 has a short side of 300 (at least 256) and a long side of 3000 (under
     * 6000), but 3000/300 = 10 exceeds the ratio limit of 8, so it fails.
     */
    override fun onCheckCondition(): Boolean {
        size?.let {
            return (size.minLen() >= Companion.MINIMUM && size.maxLen() < Companion.MAXIMUM &&
                    size.maxLen() / size.minLen() <= Companion.MAXIMUM_RATIO)
        }
        return true
    }

    override fun createToastAction(): NotificationAction.ToastAction {
        // The message checks run in order: too small first, then too large, otherwise the ratio. A
        // null size is treated as 0x0.
        return NotificationAction.ToastAction(
            when {
                (size ?: Size(0, 0)).minLen() < MINIMUM ->
                    R.string.picture3d_editor_aihd_disable_too_small
                (size ?: Size(0, 0)).maxLen() > MAXIMUM ->
                    R.string.picture3d_editor_aihd_disable_too_large
                else ->
                    R.string.picture3d_editor_aihd_disable_ratio_too_large
            }
        )
    }

    companion object {
        private const val MINIMUM = 256
        private const val MAXIMUM = 6000
        private const val MAXIMUM_RATIO = 8
    }
}
