/*
 * A no-op model loading listener: each callback returns Unit. Callers can pass it where a listener
 * is required without handling any event.
 */
package com.oplus.gallery.framework.abilities.download

import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate

/**
 * [CommonModelLoadingTemplate] 模型下载监听的默认空实现
 */
internal class DefaultLoadingListener : CommonModelLoadingTemplate.ModelLoadingListener {

    override fun onProgress(progress: Int) = Unit

    override fun onFailure(result: ProcessResult) = Unit

    override fun onSuccess() = Unit

    override fun onFileDownloadFailure(result: ProcessResult) = Unit

    override fun onFileDownloadSuccess() = Unit
}
