/*
 * Checks watermark support by chaining an update-check interceptor and a download interceptor. The
 * chain's success and failure callbacks map to true and false. It follows the same
 * replace-then-proceed lifecycle as the material strategy, and destroy drops any pending chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.watermark.CheckWatermarkUpdateInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.watermark.WatermarkDownloadInterceptor
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict.RestrictWatermarkLoader

class WatermarkSupportCheckStrategy(private val loader: RestrictWatermarkLoader) : ComponentVM.ISupportCheckStrategy {
    private var interceptorChain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit,
    ) {
        // Both interceptors receive the same loader instance, so the update check and the download
        // work through one loader.
        val interceptors = listOf<IInterceptor<Bundle, Unit>>(
            CheckWatermarkUpdateInterceptor(loader, postNotificationAction),
            WatermarkDownloadInterceptor(loader, postNotificationAction),
        )
        interceptorChain?.destroy()
        interceptorChain = RealInterceptorChain(
            interceptors,
            { function(true) },
            { function(false) },
        ).apply {
            // The chain starts at once with an empty Bundle, and the outcome reaches the caller
            // only through function.
            proceed(Bundle())
        }
    }

    override fun destroy() {
        interceptorChain?.destroy()
        interceptorChain = null
    }
}
