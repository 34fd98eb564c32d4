/*
 * A Boolean supplier that returns the interceptor's current isInstalled value on each call. It
 * caches nothing, so every call reads the value fresh.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor

class BackgroundDownloadFlagGetter(
    private val interceptor: ModelBackgroundDownloadInterceptor,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return interceptor.isInstalled
    }
}
