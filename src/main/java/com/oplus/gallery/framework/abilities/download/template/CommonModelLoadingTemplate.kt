/*
 * Turns a ModelConfig into a download-and-install pipeline for one model: it copies the config's
 * directories and files into fields, and buildProcessors lists a download processor, a check of
 * the zip against the remote zipMd5, and a zip unpacker, each created lazily once per instance.
 * Download progress is scaled to 0..MAX_PROGRESS and passed to both the onProgress hook and the
 * listeners. The download outcome goes to onFileDownloadSuccess or onFileDownloadFailure, which
 * forward it to ModelLoadingListener observers. Open getters let subclasses swap the processors or
 * the component directories.
 */
package com.oplus.gallery.framework.abilities.download.template

import android.content.Context

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.download.processor.DownloadProcessor
import com.oplus.gallery.framework.abilities.download.processor.DownloadResultCheckProcessor
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.Processor
import com.oplus.gallery.framework.abilities.download.processor.UnpackZipProcessor
import com.oplus.gallery.standard_lib.file.File

/**
 * App定制重要行为抽象类
 *  注意，尽量提供关键共同性方法，不需要将所有行为都提供
 *
 */
open abstract class CommonModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    acceptMobileData: (() -> Boolean)? = null,
) : ModelLoadingTemplate(context, modelConfig, acceptMobileData) {
    companion object {
        /**
         * Upper end of the progress scale used when turning received/total counts into a
         * percentage.
         */
        const val MAX_PROGRESS = 100
    }

    //模型根目录
    val rootDownloadDir: File = modelConfig.rootDownloadDir

    /**
     * 模型下载目录
     */
    val modelDownloadDir: File = modelConfig.modelDownloadDir

    /**
     * 下载的 Zip 文件
     */
    private val modelDownloadZipFile: File = modelConfig.modelDownloadZipFile

    /**
     * 解压后的文件
     */
    private val modelDownloadUnzipFile: File = modelConfig.modelDownloadUnzipFile

    /**
     * 解密临时文件
     */
    private val modelDownloadDecryptTempFile: File = modelConfig.modelDownloadDecryptTempFile

    /**
     * 组件根目录
     */
    val rootComponentDir: File = modelConfig.rootComponentDir


    /**
     * Directory the model is used from; it defaults to the config's default component dir and is
     * one of the dirs created in onRemoteModelLoadStart.
     */
    open val useModelComponentDir: File = modelConfig.defaultComponentDirPath


    /**
     * Target the unpacker extracts into; it is read when unpackZipProcessor is first created, so
     * an override must return its final value by then.
     */
    open val downloadModelComponentDir: File = modelConfig.defaultComponentDirPath



    override fun buildProcessors(): ArrayList<Processor> {

        // Lists the processors in the order download the zip, check it against the remote MD5,
        // then unpack it; the last two come from open getters, so a subclass override changes this
        // list.
        return arrayListOf(
            downloadProcessor,
            downloadResultCheckProcessor,
            downloadResourceLoadProcessor
        )
    }

    /**
     * 构建 Zip 文件解包处理器。
     * 设置下载的 Zip 文件路径、解包后的文件路径、资源文件所在路径、资源加载路径等参数。
     */
    private val unpackZipProcessor by lazy {
        return@lazy UnpackZipProcessor(
            UnpackZipProcessor.UnpackEntity(
                modelDownloadZipFile,
                modelDownloadUnzipFile,
                modelDownloadDecryptTempFile,
                downloadModelComponentDir,
                modelDownloadDir
            ),
            modelName,
        )
    }
    open val downloadResourceLoadProcessor: UnpackZipProcessor
        get() {
            return unpackZipProcessor
        }
    /**
     * 构建模型 下载 文件下载处理器。
     * 设置下载的文件路径、下载链接、下载完成后的回调等。
     */
    private val downloadProcessor by lazy {
        DownloadProcessor(
            context,
            DownloadProcessor.DownloadInfo(
                modelName,
                modelConfig.remoteModelInfo?.downloadUrl,
                modelDownloadZipFile
            ),
            isAcceptMobileData(),
            { received, total, _ ->
                val progress = if (total > 0) (received * MAX_PROGRESS / total).toInt() else 0
                // Example: received 512 of total 2048 gives 512*100/2048 = 25; a total of zero or
                // less yields 0 instead of dividing by zero. The subclass hook runs before the
                // listeners are told.
                onProgress(progress)
                notifyProcess(progress)
            },
            { result ->
                if (result.isSuccess) {
                    // Only the file-download stage is reported here; neither onSuccess nor
                    // notifySuccess is called from this class.
                    onFileDownloadSuccess()
                } else {
                    onFileDownloadFailure(result)
                }
            },
            modelName
        )
    }
    private val resultCheckProcessor by lazy {
        /**
         * 后将进行 Zip文件 MD5校验
         */
        return@lazy DownloadResultCheckProcessor(
            modelDownloadZipFile,
            modelConfig.remoteModelInfo?.zipMd5,
            modelName,
        )
    }
    open val downloadResultCheckProcessor: DownloadResultCheckProcessor
        get() {
            return resultCheckProcessor
        }

    override fun onRemoteModelLoadStart() {
        listOf(
            rootDownloadDir,
            modelDownloadDir,
            rootComponentDir,
            useModelComponentDir,
        ).forEach {
            if (!it.exists()) {
                // A failed mkdirs is only logged, with the path masked, and the loop goes on, so a
                // missing directory does not stop the load at this point.
                if (!it.mkdirs()) {
                    GLog.e(
                        tag,
                        "onDownloadModelStart, it=${PathMask.mask(it.absolutePath)}, mkdirs failed"
                    )
                }
            }
        }
    }


    /**
     * 下载失败时调用的回调函数。
     *
     * @param result 失败结果，包含具体的错误信息。
     */
    open fun onFileDownloadFailure(result: ProcessResult) {
        // Only listeners that implement ModelLoadingListener are called; plain LoadingListener
        // instances fail the type check in traverseLoadingListener and are skipped.
        traverseLoadingListener<ModelLoadingListener> {
            it.onFileDownloadFailure(result)
        }
    }

    /**
     * You should call this method after the file is downloaded
     */
    open fun onFileDownloadSuccess() {
        traverseLoadingListener<ModelLoadingListener> {
            it.onFileDownloadSuccess()
        }
    }

    /**
     * 定制加载流程监听器接口。
     * 用于监听模型下载过程中的不同阶段和状态变化。
     */
    interface ModelLoadingListener: LoadingListener {
        /**
         * 压缩包下载成功回调
         */
        fun onFileDownloadSuccess()
        /**
         * 压缩包下载失败回调
         */
        fun onFileDownloadFailure(result: ProcessResult)

    }
}
