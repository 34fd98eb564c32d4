/*
 * Progress and outcome callbacks for a model download, whose fail and success codes default to 0.
 */
package com.oplus.gallery.business_lib.aiunitdownload

interface ModelDownloadListener {
    fun onDownloading(progressSize: Long, totalSize: Long)
    fun onDownloadCancel()
    fun onDownloadFail(code: Int = 0)
    fun onDownloadSuccess(code: Int = 0)
}
