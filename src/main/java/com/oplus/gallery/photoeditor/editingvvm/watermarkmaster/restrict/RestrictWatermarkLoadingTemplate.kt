/*
 * Downloads a set of restricted watermarks as one cancellable job with combined progress, where
 * each watermark is a JSON file followed by the images it describes. A lazily built list holds two
 * processors per metadata item. The first downloads the JSON into directoryFile, and the second
 * reads that same file to fetch and parse images. load runs the list through a ProcessChain and
 * reports start, progress, and then success or failure. Each item owns an equal share of 100
 * progress points, stored per watermarkId in progressMap and summed on every callback.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import android.content.Context

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.DownloadProcessor
import com.oplus.gallery.framework.abilities.download.processor.ProcessChain
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.Processor
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.RestrictWatermarkMetadata
import com.oplus.gallery.standard_lib.file.File

import kotlin.jvm.internal.Ref

class RestrictWatermarkLoadingTemplate(
    val context: Context,
    private val metadataList: List<RestrictWatermarkMetadata>,
    private val directoryFile: File,
    private val forceRedownload: Boolean
) : AbsLoadingTemplate() {

    /**
     * Templates built from metadata lists with the same hashCode get the same id.
     */
    override val id: String = metadataList.hashCode().toString()

    override val tag: String = "RestrictWatermarkLoadingTemplate"

    /**
     * Assigned in load so that cancel can reach the running chain; while it is still null, cancel
     * only sends the cancel notification.
     */
    private var processChain: ProcessChain? = null

    /**
     * Progress points per watermarkId, and the sum of the values is the reported progress. Items
     * that share a watermarkId share one entry.
     */
    private val progressMap = mutableMapOf<Int, Float>()

    /**
     * Carries the entity parsed by an image processor from onParseImageFileFinished to the
     * onResult of that same listener.
     */
    private var resourceEntity: WatermarkMasterResourceEntity? = null

    private val downloadProcessors: List<Processor> by lazy {
        val processors = mutableListOf<Processor>()
        metadataList.forEachIndexed { index, metadata ->
            val processorMaxProgress = Ref.FloatRef()
            // Example with 3 items: each share is 33.333, and the last item gets 100 - 66.666 =
            // 33.334. An empty list never enters this loop, so there is no division by zero.
            processorMaxProgress.element = 100f / metadataList.size
            if (index == metadataList.size - 1) { // last one takes the remainder so the total reaches 100
                processorMaxProgress.element = 100f - processorMaxProgress.element * (metadataList.size - 1)
            }
            // The same file is the JSON download's target and the image processor's input, so the
            // image processor is added after the download for the same item.
            val tempFile = File(directoryFile, "${metadata.watermarkName ?: metadata.watermarkId.toString()}.json")
            val downloadInfo = DownloadProcessor.DownloadInfo(
                metadata.watermarkName ?: metadata.watermarkId.toString(),
                metadata.jsonUrl,
                tempFile
            )
            processors.add(
                DownloadProcessor(
                    context,
                    downloadInfo,
                    true,
                    { downloadedSize, totalSize, _ ->
                        onJsonDownloadProgress(processorMaxProgress, metadata, downloadedSize, totalSize)
                    },
                    { result -> logProcessorResult(result) },
                    tag
                )
            )
            processors.add(
                WatermarkDownloadImageProcessor(
                    context,
                    tempFile,
                    { downloadedSize, totalSize, _ ->
                        onImageDownloadProgress(processorMaxProgress, metadata, downloadedSize, totalSize)
                    },
                    object : WatermarkDownloadImageListener {
                        override fun onParseImageFileFinished(entity: WatermarkMasterResourceEntity?) {
                            resourceEntity = entity
                        }

                        override fun onResult(result: ProcessResult) {
                            GLog.d(tag, 3) {
                                "[WatermarkDownloadImageProcessor] result: $result"
                            }
                            val entity = resourceEntity
                            if (result.isSuccess && entity != null) {
                                // On success, stores a record for the JSON file itself, tied to
                                // the style of the parsed entity, and then stores the parsed
                                // entity.
                                WatermarkMasterResourceDataHelper.insertEntity(
                                    WatermarkMasterResourceEntity(
                                        tempFile.name,
                                        1,
                                        metadata.jsonUrl,
                                        metadata.fileMd5,
                                        tempFile.absolutePath,
                                        entity.belongToStyleId
                                    )
                                )
                                WatermarkMasterResourceDataHelper.insertEntity(entity)
                            } else {
                                // A failed result, or a success with no parsed entity, removes the
                                // downloaded JSON so it is not left on disk.
                                FileOperationUtils.deleteExistFile(tempFile)
                            }
                        }
                    },
                    forceRedownload,
                    tag
                )
            )
        }
        processors
    }

    override fun cancel() {
        notifyCancel()
        processChain?.cancel()
    }

    override fun load(): ProcessResult {
        notifyStart()
        // The quota entry added here is removed after the run, and runCatching keeps exceptions
        // thrown by the chain from skipping that removal.
        LongBgTaskQuotaManager.add(context, "$tag.load")
        val result = runCatching {
            // Resets every item to zero so a repeated load does not keep sums from a previous run.
            progressMap.clear()
            metadataList.forEach {
                progressMap[it.watermarkId] = 0f
            }
            // The chain is stored before run is called, so a cancel issued during the run reaches
            // it.
            ProcessChain(downloadProcessors, tag).also { processChain = it }.run()
        }.onFailure {
            GLog.e(tag, 3) { "[load] failed! error=$it" }
        }.getOrElse {
            // Any exception becomes a FAIL result, which is then reported through notifyFailure.
            ProcessResult(ProcessResultCode.FAIL)
        }
        GLog.d(tag, 3) {
            "[load] result=$result"
        }
        if (result.isSuccess) {
            notifySuccess()
        } else {
            notifyFailure(result)
        }
        isRunning = false
        LongBgTaskQuotaManager.remove(context, "$tag.load")
        return result
    }

    internal fun logProcessorResult(result: ProcessResult) {
        GLog.d(tag, 3) {
            "[DownloadProcessor] result: $result"
        }
    }

    internal fun onJsonDownloadProgress(
        processorMaxProgress: Ref.FloatRef,
        metadata: RestrictWatermarkMetadata,
        downloadedSize: Long,
        totalSize: Long
    ) {
        // Example: with a share of 25, 50 of 200 bytes gives 6.25 points. A totalSize of zero or
        // less yields 0 instead of dividing.
        val downloadedProgress = if (totalSize > 0) {
            downloadedSize * processorMaxProgress.element / totalSize
        } else 0f
        progressMap[metadata.watermarkId] = downloadedProgress
        // The float sum is truncated toward zero, so 99.9 is reported as 99.
        notifyProcess(progressMap.values.sum().toInt())
    }

    internal fun onImageDownloadProgress(
        processorMaxProgress: Ref.FloatRef,
        metadata: RestrictWatermarkMetadata,
        downloadedSize: Long,
        totalSize: Long
    ) {
        // Uses the same formula as the JSON progress, scaled to this item's share.
        val downloadedProgress = if (totalSize > 0) {
            downloadedSize * processorMaxProgress.element / totalSize
        } else 0f
        // This writes the same key as the JSON progress and keeps the larger value, so the item's
        // share never drops.
        progressMap[metadata.watermarkId] = maxOf(progressMap[metadata.watermarkId] ?: 0f, downloadedProgress)
        notifyProcess(progressMap.values.sum().toInt())
    }

    companion object
}
