/*
 * Deferred action that, when invoked, calls the interceptor's success with the captured chain.
 * Nothing runs until then, so it can be passed around as a plain callback.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor

internal class ModelDownloadSuccessAction(
    private val interceptor: ModelDownloadAndInstallInterceptor,
    private val chain: IInterceptor.IChain<Bundle, Unit>
) : () -> Unit {
    override fun invoke() {
        interceptor.success(chain)
    }
}
