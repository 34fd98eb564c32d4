/*
 * Callback for model download progress and outcome; the fail code and first-process delay default
 * to 0.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

interface ModelDownloadListener {

    fun onDownloading(progress: Long, total: Long)

    fun onDownloadCancel()

    fun onDownloadFail(errorCode: Int = 0)

    fun onDownloadSuccess(firstProcessDelay: Int = 0)
}
