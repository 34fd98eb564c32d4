/*
 * Syncs the interceptor's plugin state on the calling thread, then moves to the UI thread to mark
 * the model download as successful and continue the interceptor chain.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.ext.runOnUiThread

internal class DownloadSyncAction(
    private val interceptor: AIUnitModelDownloadInterceptor,
    private val chain: IInterceptor.IChain<Bundle, Unit>
) : () -> Unit {
    override fun invoke() {
        interceptor.pluginState.sync(interceptor.context)
        runOnUiThread {
            // The flag is set before proceed so that later interceptors in the chain can read it
            // from the same bundle.
            chain.param.putBoolean("model_download_success", true)
            chain.proceed(chain.param)
        }
    }
}
