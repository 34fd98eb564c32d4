/*
 * Decides whether material can be used by running a chain of interceptors for watermark
 * permission, network confirmation and free storage. It reports true to the caller's callback when
 * the chain succeeds and false when it fails. Each check replaces any earlier chain, and destroy
 * releases the current one.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.StorageDialogInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.watermark.NetworkConfirmInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.watermark.WatermarkAllowInterceptor

class MaterialSupportCheckStrategy : ComponentVM.ISupportCheckStrategy {
    private var interceptorChain: RealInterceptorChain? = null

    override fun checkSupportability(
        context: Context,
        function: (Boolean) -> Unit,
        postNotificationAction: (NotificationAction) -> Unit,
    ) {
        // The storage threshold works out as 20 × 1024 × 1024 = 20971520 bytes. The two string
        // resources go to the storage interceptor alongside that threshold.
        val interceptors = listOf(
            WatermarkAllowInterceptor(postNotificationAction),
            NetworkConfirmInterceptor(postNotificationAction),
            StorageDialogInterceptor(
                context,
                // 20 MB of free storage required
                20971520L,
                R.string.picture_editor_no_storage_space,
                R.string.picture_editor_download_again_after_free_up,
                postNotificationAction,
            ),
        )
        // Destroying the previous chain first keeps a repeated call from leaving an earlier chain
        // alive once its reference is overwritten.
        interceptorChain?.destroy()
        interceptorChain = RealInterceptorChain(
            interceptors,
            { function(true) },
            { function(false) },
        ).apply {
            proceed(Bundle())
        }
    }

    override fun destroy() {
        interceptorChain?.destroy()
        interceptorChain = null
    }

    companion object
}
