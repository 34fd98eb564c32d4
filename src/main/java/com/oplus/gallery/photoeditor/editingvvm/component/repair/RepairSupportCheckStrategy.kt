/*
 * Decides whether the repair feature can be offered by running a two-step interceptor chain: first
 * a check that the detection result reports a face, then a network check. The chain's outcome
 * reaches the caller as true on success or false on failure.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.repair

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.FaceState

class RepairSupportCheckStrategy(private val detectingResult: DetectingResult?): ComponentVM.ISupportCheckStrategy {
    /**
     * The chain starts from Bundle.EMPTY, so no parameters are passed in. Any notification is
     * posted by the interceptors through postNotificationAction, not by this method.
     */
    override fun checkSupportability(context: Context, function: (ret: Boolean) -> Unit, postNotificationAction: (action: NotificationAction) -> Unit) {
        // 检测结果人脸满足条件 && 网络校验通过
        RealInterceptorChain(listOf(object : ToastInterceptor(postNotificationAction) {
            override fun onCheckCondition(): Boolean {
                // A null detectingResult fails the check, because the safe call yields null and
                // null never equals FaceState.FACE.
                return detectingResult?.faceState == FaceState.FACE
            }

            // Supplies the no-face message that ToastInterceptor is given for this check.
            override fun createToastAction(): NotificationAction.ToastAction {
                return NotificationAction.ToastAction(textResId = R.string.picture3d_photo_editor_repair_toast_no_face)
            }
        }, NetworkInterceptor(postNotificationAction))
                , onSuccessCallback = {
                    function.invoke(true)
                }, onFailCallback = {
                    function.invoke(false)
                }).proceed(Bundle.EMPTY)
    }

    /**
     * This strategy holds no listener or resource, so there is nothing to release.
     */
    override fun destroy() {
        // Do nothing.
    }
}
