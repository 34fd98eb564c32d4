/*
 * Reads the interceptor's canceled flag again on every call, so callers see its current value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor

internal class ModelDownloadStateGetter(
    private val interceptor: ModelDownloadAndInstallInterceptor
) : () -> Boolean {
    override fun invoke(): Boolean {
        return interceptor.canceled
    }
}
