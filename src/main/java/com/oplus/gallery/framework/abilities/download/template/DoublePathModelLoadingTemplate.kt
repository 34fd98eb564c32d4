/*
 * Alternates model installs between two component directories so that a new download is not
 * unpacked into the directory currently in use. getSaveComponentDir picks the target once and
 * caches it in expectModelDir. downloadModelComponentDir returns that cached dir until onSuccess
 * makes it the currentComponentPath, copies remoteVersion into currentVersion and clears the
 * cache.
 */
package com.oplus.gallery.framework.abilities.download.template

import android.content.Context

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

/**
 * 双模型下载支持的Provider类
 *  注意，该类必须面向双目录存储方式
 *
 */
abstract class DoublePathModelLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
)  : CommonModelLoadingTemplate(context, modelConfig) {
    /**
     * 记录当前需要下载的组件路径
     */
    internal var expectModelDir: File? = null


    override val modelDataRefreshFlagKey: String = ""

    /**
     * 获取的组件存储路径
     *  (1) 默认文件夹为空时，这里将获取默认文件夹
     *  (2) 默认文件夹不为空且正在使用时，这里获取 defaultComponentDirPath 的并列文件夹
     */
    internal fun getSaveComponentDir(): File {
        //默认地址
        val firstComponentDir = modelConfig.defaultComponentDirPath.apply {
            FileOperationUtils.ensureMakeDirectory(this)
        }
        val isFirstComponentDirEmpty = !firstComponentDir.exists() || firstComponentDir.list().isEmpty()
        // Example: the default dir holds files and is the current path, so the sibling
        // subComponentDirPath is returned; if it holds files but is not current, the default dir
        // is chosen again.
        when {
            isFirstComponentDirEmpty -> return firstComponentDir
            firstComponentDir.absolutePath == modelConfig.currentComponentPath -> {
                return modelConfig.subComponentDirPath.apply {
                    FileOperationUtils.ensureMakeDirectory(this)
                }
            }
            else -> return firstComponentDir
        }
    }

    override val downloadModelComponentDir: File
        get() = expectModelDir ?:  getSaveComponentDir().apply {
            expectModelDir = this
        }

    override val useModelComponentDir: File
        get() = File(modelConfig.currentComponentPath)

    override fun onSuccess() {
        GLog.d(tag,"onSuccess")
        //成功后自动切换version、Component
        expectModelDir?.let {
             modelConfig.currentComponentPath = it.absolutePath
        }
        currentVersion = remoteVersion
        //清空记录的组件路径
        expectModelDir = null
    }

}
