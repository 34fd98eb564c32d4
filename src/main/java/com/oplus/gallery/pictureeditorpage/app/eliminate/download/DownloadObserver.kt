/*
 * Passes model-loading template callbacks on to a download listener and an install listener that
 * callers assign after construction. File download events (failure, success, progress) go to
 * downloadListener, and overall success or failure goes to installListener. Failure codes are
 * passed on as the ordinal of the result code.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelDownloadListener
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelInstallListener

class DownloadObserver : CommonModelLoadingTemplate.ModelLoadingListener {
    var downloadTaskId: Int? = 0
    var downloadListener: ModelDownloadListener? = null
    var installListener: ModelInstallListener? = null

    override fun onFileDownloadFailure(result: ProcessResult) {
        downloadListener?.onDownloadFail(result.code.ordinal)
    }

    override fun onFileDownloadSuccess() {
        // A new MagicEliminateSourceDownloader is created on each success only to read its
        // cloudVersion.
        downloadListener?.onDownloadSuccess(MagicEliminateSourceDownloader().cloudVersion)
    }

    override fun onFailure(result: ProcessResult) {
        GLog.d("NormalEliminateEntranceHelper", "onSourceCheckFail->$installListener")
        // Delay the failure callback when no install listener is attached yet
        val timeOut: Long = if (installListener == null) 1000 else 0
        MainSwitchHandler.getInstance().postDelayed({
            installListener?.onInstallFail(result.code.ordinal)
        }, timeOut)
    }

    override fun onProgress(progress: Int) {
        // Progress is reported against a total of 100, so a value of 37 reaches listeners as 37 of
        // 100.
        downloadListener?.onDownloading(progress.toLong(), 100)
    }

    override fun onSuccess() {
        installListener?.onInstallSuccess()
    }
}
