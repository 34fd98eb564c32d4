/*
 * Adapts the interceptor's progress update to an (Int) -> Unit callback, passing each value
 * through unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor

/** 更新模型下载进度 */
internal class ModelDownloadProgressCallback(private val interceptor: ModelDownloadAndInstallInterceptor) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        interceptor.updateProgress(progress)
    }
}
