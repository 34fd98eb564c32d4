/*
 * Holds the file locations and status flags for one downloadable model. Every path sits under the
 * app's files directory, in a download area ("ComponentDownloadManager") and a component area
 * ("component"), each with a subfolder named after modelName. The sub folder is the component
 * folder's path with "_sub" appended, for example component/m_sub. A model counts as ready only
 * when its component folder has files, ConfigChecker accepts it, and isModelCanRW returns true.
 * Subclasses override the versions, the download and mobile-data flags, and the checks.
 */
package com.oplus.gallery.framework.abilities.download.template

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/** 加载器：模型配置 */
open class ModelConfig(val modelName: String) {
    open var currentVersion: Int = 0 // 当前版本

    var remoteModelInfo: RemoteModelInfo? = null // 远端模型下载信息，远端更新信息需要设置进去

    open val buildInVersion: Int // 内置模型版本号，模型需要考虑内置模型升级的话需要填写
        get() = 0

    open val isModelAllowDownload: Boolean = true // 是否允许下载

    /**
     * An empty key means onRemoteModelLoadFinish writes no data refresh flag after a successful
     * load.
     */
    open val modelDataRefreshFlagKey: String = ""

    // 原始文件路径
    val rootFilesDir: File = File(ContextGetter.context.filesDir.absolutePath)

    // 模型下载目录
    val rootDownloadDir: File =
        File(ContextGetter.context.filesDir.absolutePath, ROOT_DIR_DOWNLOAD_NAME)

    // 模型解压目录
    val rootComponentDir: File =
        File(ContextGetter.context.filesDir.absolutePath, ROOT_DIR_COMPONENT_NAME)

    // modelName的Dir路径，为其子目录
    open val defaultComponentDirPath: File
        get() = File(rootComponentDir, modelName)

    // 子文件夹路径
    val subComponentDirPath: File
        get() = File(defaultComponentDirPath.absolutePath + DIR_SUB_PATH_SUFFIX)

    // modelName的Dir路径，为其子目录
    val modelDownloadDir: File
        get() = File(rootDownloadDir, modelName)

    // model下载解密后的临时文件
    val modelDownloadDecryptTempFile: File
        get() = File(modelDownloadDir, "${modelName}_temp.zip")

    /**
     * For a modelName of "m" this is ComponentDownloadManager/m/m under the files directory.
     */
    val modelDownloadUnzipFile: File
        get() = File(modelDownloadDir, modelName)

    /**
     * For a modelName of "m" this is ComponentDownloadManager/m/m.zip.
     */
    val modelDownloadZipFile: File
        get() = File(modelDownloadDir, "${modelName}.zip")

    open var currentComponentPath: String = ""

    open fun isModelCanRW(): Boolean = true

    /**
     * listFiles returns null when the folder is missing or is not a folder, so a missing folder
     * and an empty folder both give false before ConfigChecker is called.
     */
    open fun isModelComplete(): Boolean = if (defaultComponentDirPath.listFiles().isNullOrEmpty()) {
            false
        } else {
            // Completeness rests on ConfigChecker comparing the decrypted temp zip with the
            // unpacked component folder.
            ConfigChecker.checkConfig(modelDownloadDecryptTempFile, defaultComponentDirPath)
        }

    /**
     * This is worked out again on each read, and the read/write check runs only once the model is
     * complete.
     */
    open val isModelReady: Boolean
        get() = isModelComplete() && isModelCanRW()

    open val isAcceptMobileData: Boolean
        get() = false

    fun checkDefaultPathFileCanRW(fileName: String): Boolean =
        FileOperationUtils.canReadAndWrite(defaultComponentDirPath, fileName)

    fun checkFileCanRW(path: String, fileName: String): Boolean =
        FileOperationUtils.canReadAndWrite(path, fileName)

    companion object {
        // 资源/模型下载样文件夹放置根目录
        private const val ROOT_DIR_DOWNLOAD_NAME = "ComponentDownloadManager"

        // 资源放置根目录
        private const val ROOT_DIR_COMPONENT_NAME = "component"

        // 子文件夹路径后缀
        const val DIR_SUB_PATH_SUFFIX = "_sub"
    }
}
