/*
 * Downloads the thumbnail image that a watermark style file points to, and saves it next to that
 * style file as one step of the download framework. onProcess first checks that the style file is
 * there. It then parses the file synchronously through the watermark master ability. A resource
 * entity is built only when the thumbnail comes from a URL and its target path stays inside the
 * style file's folder. The result listener gets this entity, and then the coroutine suspends until
 * the network download completes. Only response code 0 counts as success; every other outcome is
 * reported as a download-result failure.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import android.content.Context
import com.oplus.aiunit.vision.ResponseResultCallback
import com.oplus.aiunit.vision.OnProcessFailedLog
import com.oplus.gallery.foundation.networkaccess.DownloadSend
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.Processor
import com.oplus.gallery.framework.abilities.watermark.FileStyleSource
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class WatermarkDownloadImageProcessor(
    private val context: Context,
    private val styleFile: File,
    private val progressListener: ProgressListener,
    private val resultListener: WatermarkDownloadImageListener,
    private val forceRefresh: Boolean,
    businessName: String,
) : Processor(businessName, resultListener) {

    override val processorName: String get() = "WatermarkDownloadImageProcessor"

    @Throws(InterruptedException::class)
    override fun onProcess(): ProcessResult {
        val debug = GProperty.DEBUG_NETWORK
        if (debug) {
            GLog.d(tag, 3) { "[onProcess] styleFile=${styleFile.name}" }
        }

        // A missing or non-regular style file fails with missing-info before any ability lookup or
        // network work is done.
        if (!styleFile.exists() || !styleFile.isFile) {
            return ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO)
        }

        // runBlocking lets the synchronous onProcess wait on the suspending download, so the
        // worker thread stays blocked until the download callback resumes.
        return runBlocking {
            // If the context is not a GalleryApplication or the ability is absent, entity ends up
            // null and the result is a download-result error, not missing-info.
            val ability = (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkMasterAbility::class.java)
            // use closes the ability when the block ends, so the style loader is only touched
            // inside it.
            val entity = ability?.use { watermarkAbility ->
                val styleLoader = watermarkAbility.newWatermarkStyleLoader()
                val parseResult = styleLoader.loadStyleSync(
                    FileStyleSource(styleFile.absolutePath),
                    forceRefresh,
                )
                // A failed parse or a null first element makes the whole entity null.
                val watermarkData = parseResult?.first ?: return@use null

                val thumbnailData = watermarkData.thumbnail
                // Source type 2: the thumbnail image is downloaded from its bitmap URL
                thumbnailData?.takeIf { it.sourceType == 2 }
                    ?.let { tData ->
                        val resUrl = tData.bitmap?.takeIf { it.isNotEmpty() }
                        resUrl?.let { url ->
                            val resName = if (tData.bitmapResName.isNullOrEmpty()) {
                                url.split("/").last()
                            } else {
                                "${tData.bitmapResName}.${url.substringBefore("?").substringAfterLast("/").substringAfterLast(".", "")}"
                            }
                            val resFilePath = "${styleFile.parent}${File.separator}$resName"
                            // Canonical-path check: a name that resolves outside the style folder,
                            // such as one containing "..", yields no entity.
                            if (!isInsideFolder("${styleFile.parent}", resFilePath)) {
                                null
                            } else {
                                WatermarkMasterResourceEntity(
                                    resName,
                                    2,
                                    url,
                                    tData.md5,
                                    resFilePath,
                                    watermarkData.styleId,
                                )
                            }
                        }
                    }
            }

            val resUrl = entity?.resUrl
            val filePath = entity?.filePath
            // A missing URL or path is logged, and a synthetic -1 response stands in so the code
            // below maps it to failure.
            val response = if (resUrl.isNullOrEmpty() || filePath.isNullOrEmpty()) {
                GLog.e(tag, 3, OnProcessFailedLog())
                ResponseBean.newResponseBean<File>(-1, null)
            } else {
                // The listener receives the entity before the download starts.
                resultListener.onParseImageFileFinished(entity)
                val destFile = File(filePath)
                // The coroutine stays suspended until ResponseResultCallback resumes the
                // continuation with the download response.
                suspendCoroutine { continuation: Continuation<ResponseBean<File>> ->
                    DownloadSend.get(
                        context,
                        resUrl,
                        null,
                        null,
                        destFile,
                        progressListener,
                        ResponseResultCallback<File>(continuation),
                    )
                }
            }
            // Only code 0 maps to SUCCESS; a null response or any other code maps to
            // FAIL_DOWNLOAD_RESULT_ERROR.
            response?.takeIf { it.code == 0 }?.let { ProcessResult(ProcessResultCode.SUCCESS) }
                ?: ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR)
        }
    }

    private fun isInsideFolder(folder: String, path: String): Boolean = runCatching {
        val base = java.io.File(folder).canonicalPath
        val target = java.io.File(path).canonicalPath
        // The trailing separator stops a sibling such as "/a/dirX" from matching base "/a/dir".
        // The folder itself also fails, and any exception gives false.
        target.startsWith(base + java.io.File.separator)
    }.getOrDefault(false)

    companion object
}
