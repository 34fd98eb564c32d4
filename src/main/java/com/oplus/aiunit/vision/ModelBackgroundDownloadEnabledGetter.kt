/*
 * Exposes the interceptor's isCanceled flag as a no-argument Boolean function; the flag is read
 * again on each invoke rather than captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor

/**
 * Returns [ModelBackgroundDownloadInterceptor.isCanceled] of the given interceptor.
 */
class ModelBackgroundDownloadEnabledGetter(private val interceptor: ModelBackgroundDownloadInterceptor) : () -> Boolean {
    override fun invoke(): Boolean {
        return interceptor.isCanceled
    }
}
