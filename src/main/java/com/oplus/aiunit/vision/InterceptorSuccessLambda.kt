/*
 * Defers ModelDownloadAndInstallInterceptor.success for the chain captured at construction, so the
 * chain continues only when this is invoked.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor

import kotlin.Unit

internal class InterceptorSuccessLambda(
    private val interceptor: ModelDownloadAndInstallInterceptor,
    private val chain: IInterceptor.IChain<Bundle, Unit>,
) : () -> Unit {
    override fun invoke() {
        interceptor.success(chain)
    }
}
