/*
 * Downloads one file from a URL into a target file as a chain step and maps the outcome to a
 * ProcessResult. onProcess checks the network state and the URL, then blocks in runBlocking while
 * doDownload starts the request and suspends until the callback resumes it. The running request is
 * held in netTask so that cancel can stop it.
 */
package com.oplus.gallery.framework.abilities.download.processor

import android.content.Context
import com.oplus.aiunit.vision.ResponseResultCallback
import com.oplus.gallery.foundation.networkaccess.DownloadSend
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.base.task.NetTask
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine

class DownloadProcessor(
    private val context: Context,
    private val downloadInfo: DownloadInfo,
    private val wifiOnly: Boolean,
    private val progressListener: ProgressListener,
    resultListener: ResultListener,
    businessName: String
) : Processor(businessName, resultListener) {

    override val processorName: String = "DownloadProcessor"

    /**
     * Null until doDownload starts the request, so a cancel before then does nothing.
     */
    private var netTask: NetTask<*>? = null

    companion object {}

    override fun cancel() {
        netTask?.cancel(true)
    }

    @Throws(InterruptedException::class)
    override fun onProcess(): ProcessResult {
        if (GProperty.DEBUG_NETWORK) {
            GLog.d(tag) { "onProcess, downloadInfo=$downloadInfo" }
        }
        if (!wifiOnly && !NetworkMonitor.isWifiValidated()) {
            GLog.e(tag, "onProcess, failed, not wifi.")
            return ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_WIFI_ONLY)
        }
        // A null or empty URL fails with FAIL_DOWNLOAD_MISSING_INFO before any request is made.
        if (downloadInfo.downloadUrl.isNullOrEmpty()) {
            GLog.e(tag, "onProcess, failed, url is empty.")
            return ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO)
        }
        return runBlocking {
            val downRes = doDownload()
            GLog.d(tag, "onProcess, response=${downRes?.code}, msg=${downRes?.msg}")
            // Only a non-null response with code 0 succeeds; a null response or a code such as 1
            // gives FAIL_DOWNLOAD_RESULT_ERROR.
            return@runBlocking if (downRes != null && downRes.code == 0) {
                ProcessResult(ProcessResultCode.SUCCESS)
            } else {
                ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR)
            }
        }
    }

    private suspend fun doDownload(): ResponseBean<File>? {
        // The result comes from the callback that wraps cont, because suspendCoroutine returns
        // only when cont is resumed; the value returned by DownloadSend.get is kept only for
        // cancel.
        return suspendCoroutine { cont ->
            netTask = DownloadSend.get(context,
                downloadInfo.downloadUrl,
                null,
                null,
                downloadInfo.downloadFile,
                progressListener,
                ResponseResultCallback<Any>(cont)
            )
        }
    }

    /**
     * Target of one download; downloadUrl may be null and is checked in onProcess before use.
     */
    data class DownloadInfo(
        val modelName: String,
        val downloadUrl: String?,
        val downloadFile: File
    ) {
        override fun toString(): String {
            return StringBuilder().append("DownloadInfo(modelName=").append(modelName)
                .append(", downloadUrl=").append(downloadUrl)
                .append(", downloadFile=").append(downloadFile)
                .append(')')
                .toString()
        }
    }
}
