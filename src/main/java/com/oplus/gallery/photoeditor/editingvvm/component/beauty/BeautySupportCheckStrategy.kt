/*
 * Gates the beauty component on a single ToastInterceptor whose condition accepts either an unset
 * component version or a detected face. The outcome reaches function through the chain's success
 * or failure callback. The chain is kept in a field so destroy can release it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.FaceState

internal class BeautySupportCheckStrategy(
    private val detectingResult: DetectingResult?
) : ComponentVM.ISupportCheckStrategy {

    // 拦截链
    private var interceptorChain: RealInterceptorChain? = null

    // 检查能力支持
    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        val iInterceptors = mutableListOf<IInterceptor<Bundle, Unit>>()
        iInterceptors.addAll(
            listOf(
                object : ToastInterceptor(postNotificationAction) {
                    override fun createToastAction(): NotificationAction.ToastAction {
                        return NotificationAction.ToastAction(
                            R.string.picture3d_editor_text_face_beauty_no_face_detected
                        )
                    }
                    // Passes when "beauty_component_version" reads -1, the default used when it is
                    // absent, or when faceState is FACE. A null detectingResult makes the second
                    // test false, so with version 2 configured and no result the check fails.
                    override fun onCheckCondition(): Boolean {
                        return (ConfigAbilityWrapper.getInt("beauty_component_version", -1) == -1)
                            || detectingResult?.faceState == FaceState.FACE
                    }
                }
            )
        )
        val realInterceptorChain = RealInterceptorChain(
            iInterceptors,
            {
                function(true)
            },
            {
                function(false)
            }
        )
        // Kept so destroy can release the chain after this call has returned.
        interceptorChain = realInterceptorChain
        // An empty bundle is enough because the condition reads only the config value and
        // detectingResult.
        realInterceptorChain.proceed(Bundle.EMPTY)
    }

    // 释放
    override fun destroy() {
        // Destroys the chain and drops the reference, so a second destroy does nothing because the
        // field is then null.
        interceptorChain?.destroy()
        interceptorChain = null
    }
}
