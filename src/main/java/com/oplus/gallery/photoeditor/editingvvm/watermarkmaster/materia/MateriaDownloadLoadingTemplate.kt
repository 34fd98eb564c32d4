/*
 * Downloads one watermark material into a target directory and records it through the resource
 * data helper, unpacking it first when its file name ends in zip. On first use, a lazily built
 * list holds a download step, plus an unzip step for zip files. load runs that list in order with
 * a ProcessChain and reports start, progress, success or failure through the base template's
 * notify methods. The chain is kept so cancel can stop it. If the target file already exists, the
 * list is null and load reports success without downloading.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import android.content.Context
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.DownloadProcessor
import com.oplus.gallery.framework.abilities.download.processor.ProcessChain
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.Processor
import com.oplus.gallery.framework.abilities.download.processor.UnpackZipProcessor
import com.oplus.gallery.framework.abilities.download.processor.UnpackZipResultListener
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.standard_lib.file.File

class MateriaDownloadLoadingTemplate(
    val context: Context,
    private val entity: WatermarkMasterResourceEntity,
    private val directoryFile: File
) : AbsLoadingTemplate() {

    /**
     * The entity's hash code as text, also passed to DownloadInfo as the download id.
     */
    override val id: String = entity.hashCode().toString()

    override val tag: String = "MateriaDownloadLoadingTemplate_${entity.resName}"

    /**
     * Set in load when a chain is built and used by cancel; it stays null when nothing had to be
     * downloaded.
     */
    private var processChain: ProcessChain? = null

    /**
     * Carries the unpacked file list from onUnzipDownloadFinished to onResult of the unzip step,
     * and is cleared after each result.
     */
    private var unzippedFiles: ArrayList<File>? = null

    private val processors by lazy {
        val processorList = ArrayList<Processor>()
        val fileName = getFileName()
        val file = File(directoryFile, fileName)
        val isExists = file.exists()
        GLog.d(TAG, 3, "[downloadProcessors] fileName: $fileName, isExists: $isExists")
        // An existing file returns a null list, so load goes straight to SUCCESS and this file is
        // not recorded again.
        if (isExists) {
            return@lazy null
        }
        // Compares only the text after the last dot and is case-sensitive: "frame.zip" is a zip,
        // while "frame.ZIP" or a null name is not.
        val isZip = fileName?.split(".")?.last() == "zip"
        val downloadInfo = DownloadProcessor.DownloadInfo(id, entity.resUrl, file)
        processorList.add(
            DownloadProcessor(
                context,
                downloadInfo,
                true,
                { loaded: Long, total: Long, _: Boolean ->
                    val percent = if (total > 0L) (loaded * MAX_PROGRESS) / total else 0f
                    // Scales bytes to 0..100, e.g. 512 of 2048 gives 25.0 and reports 25; a total
                    // of 0 or less reports 0.
                    notifyProcess(percent.toInt())
                },
                {
                    // A zip is recorded per unpacked file once unpacking finishes
                    if (it.isSuccess && !isZip) {
                        insertMateriaEntity(file)
                    }
                },
                tag
            )
        )
        // On success, each unpacked file is recorded; on failure, the downloaded archive is
        // deleted.
        if (isZip) {
            val unpackEntity = UnpackZipProcessor.UnpackEntity(file)
            processorList.add(
                UnpackZipProcessor(
                    unpackEntity,
                    tag,
                    object : UnpackZipResultListener {

                        override fun onUnzipDownloadFinished(fileList: List<File>) {
                            unzippedFiles = ArrayList<File>(fileList)
                        }

                        override fun onResult(result: ProcessResult) {
                            if (result.isSuccess) {
                                unzippedFiles?.forEach { file -> insertMateriaEntity(file) }
                            } else {
                                FileOperationUtils.deleteExistFile(file)
                            }
                            unzippedFiles = null
                        }
                    }
                )
            )
        }
        processorList
    }

    /**
     * Without a resource name, the last URL segment is used as is, query included. Otherwise the
     * name gets the URL's extension: "gold" with ".../b.ttf?x=1" gives "gold.ttf". A null URL or
     * one without a dot gives "gold.".
     */
    private fun getFileName(): String? {
        val mateName = entity.resName
        if (mateName.isNullOrEmpty()) {
            return entity.resUrl?.split("/")?.last()
        }
        val suffix = entity.resUrl?.substringBefore("?")?.substringAfterLast("/")?.substringAfterLast(".", "") ?: ""
        return "$mateName.$suffix"
    }

    /**
     * Only a null resource name is replaced with the file name; an empty one is kept.
     */
    private fun insertMateriaEntity(file: File) {
        val newEntity = if (entity.resName == null) {
            entity.copy(resName = file.name, filePath = file.absolutePath)
        } else {
            entity.copy(filePath = file.absolutePath)
        }
        WatermarkMasterResourceDataHelper.insertEntity(newEntity)
    }

    /**
     * Listeners are notified first; if load has not built a chain yet, nothing else happens.
     */
    override fun cancel() {
        notifyCancel()
        processChain?.cancel()
    }

    /**
     * Runs on the calling thread, between adding and removing a long background task quota entry
     * keyed by the tag. Any exception, including one thrown while building the list, is logged and
     * becomes a FAIL result. isRunning is cleared before returning.
     */
    override fun load(): ProcessResult {
        notifyStart()
        LongBgTaskQuotaManager.add(context, "$tag.load")
        val result = kotlin.runCatching {
            // Reading processors builds the list on the first call. The chain's result is returned
            // directly, and a null list falls through to SUCCESS.
            processors?.let {
                val chain = ProcessChain(it, tag)
                processChain = chain
                return@runCatching chain.run()
            }
            ProcessResult(ProcessResultCode.SUCCESS)
        }.onFailure {
            GLog.e(tag, 3) { "[load] failed! error=$it" }
        }.getOrDefault(ProcessResult(ProcessResultCode.FAIL))
        GLog.d(tag, 3) { "[load] result=$result" }
        if (result.isSuccess) {
            notifySuccess()
        } else {
            notifyFailure(result)
        }
        isRunning = false
        LongBgTaskQuotaManager.remove(context, "$tag.load")
        return result
    }

    companion object {
        private const val TAG = "MateriaDownloadLoadingTemplate"

        /**
         * Upper bound of the percentage reported by the download progress callback.
         */
        const val MAX_PROGRESS = 100.0f
    }
}
