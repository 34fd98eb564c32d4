/*
 * Decides whether a remote model is installed, upgradable or blocked from upgrading, and downloads
 * it when asked. Local and cloud versions come from `modelConfig`, whose `remoteModelInfo` is
 * filled in by the fetch inside `download`. Upgrade refusals are kept as a "version_count" string
 * that subclasses store and return. `parseVersionCount` reads that string, `refuseToUpgrade`
 * raises the count, and `isNotAllowToUpgrade` compares it to `refuseUpgradeLimit`. `download`
 * remembers the async task id so that `cancelDownload` can stop the task later.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.app.GalleryApplication
import java.util.HashMap

abstract class BaseRemoteModelLoader(val context: Context) : IRemoteModelLoader {

    companion object {
        private const val TAG = "BaseRemoteModelLoader"
    }

    abstract val modelConfig: ModelConfig

    abstract val modelLoadingTemplate: CommonModelLoadingTemplate

    abstract val refuseUpgradeCountFromStorage: String

    abstract val currentComponentPath: String

    /**
     * Only set in the fetch success path of `download`, so `cancelDownload` does nothing before a
     * download has started.
     */
    var downloadTaskId: Int? = null
        private set

    /**
     * Once true, `isReady` stops asking `modelConfig.isModelReady` and checks
     * `currentComponentPath` through `isSourceExist` instead; setting it back to false brings back
     * the config check.
     */
    var isSourceExistAndChecked = false

    /** 获取云端版本*/
    val cloudVersion: Int
        get() = modelConfig.remoteModelInfo?.version ?: -1

    /** 获取本地版本*/
    val localVersion: Int get() = modelConfig.currentVersion

    /**
     * A local version of zero or below counts as never installed.
     */
    override val isFirstInstall: Boolean get() {
        GLog.d(TAG, 3, "isFirstInstall: localVersion = $localVersion")
        return localVersion <= 0
    }

    override val isNotAllowToUpgrade: Boolean get() {
        val count = parseVersionCount()
        GLog.d(
            TAG,
            "isExceedRefuseUpgradeLimit: cloudVersion = $cloudVersion" +
                " , version = ${count.version} , count = ${count.count}, limit = ${refuseUpgradeLimit}"
        )
        // Refusals only count for the version now in the cloud. For example, a stored "5_3" with
        // cloud version 5 gives 3 to compare with the limit, while cloud version 6 gives 0.
        return (if (cloudVersion == count.version) count.count else 0) > refuseUpgradeLimit
    }

    override val isReady: Boolean get() {
        if (isSourceExistAndChecked) {
            return isSourceExist(currentComponentPath)
        }
        isSourceExistAndChecked = modelConfig.isModelReady
        GLog.d(TAG, "isReady: result = $isSourceExistAndChecked")
        return isSourceExistAndChecked
    }

    override val isUpgradable: Boolean get() {
        GLog.d(TAG, "isUpgradable: localVersion = $localVersion , cloudVersion = $cloudVersion")
        // While `remoteModelInfo` is null, `cloudVersion` is -1, so this stays false for any local
        // version of -1 or more.
        return localVersion < cloudVersion
    }

    override fun cancelDownload() {
        GLog.d(TAG, "cancelDownload")
        downloadTaskId?.let { taskId ->
            val downloadAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)
            downloadAbility?.use { it.cancelDownload(taskId) }
        }
    }

    /**
     * Stored "5_2" with cloud version 5 becomes "5_3"; with cloud version 6 it resets to "6_1".
     */
    override fun refuseToUpgrade() {
        val count = parseVersionCount()
        val newRefuseUpgradeCount =
            if (cloudVersion == count.version) {
                "${count.version}_${count.count + 1}"
            } else {
                "${cloudVersion}_1"
            }
        setRefuseUpgradeCountToStorage(newRefuseUpgradeCount)
    }

    override fun download(listener: CommonModelLoadingTemplate.ModelLoadingListener) {
        GLog.d(TAG, "download")
        RemoteModelInfoManager.fetch(
            context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onSuccess(modelInfoMap: HashMap<String, RemoteModelInfo>) {
                    // If the map has no entry for `modelName`, this sets null and `cloudVersion`
                    // falls back to -1.
                    modelConfig.remoteModelInfo = modelInfoMap[modelConfig.modelName]
                    val downloadAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)
                    downloadAbility?.use {
                        // If the application is not a `GalleryApplication` or the ability is
                        // missing, no download starts and `listener` hears nothing from this path.
                        downloadTaskId = it.downloadFileAsync(
                            modelLoadingTemplate,
                            IDownloadAbility.Priority.FOREGROUND_MAX,
                            true,
                            listener
                        )
                    }
                }

                override fun onFailure(errorCode: Int) {
                    // On fetch failure, `listener` is notified through an `EditorUiActionRunnable`
                    // posted to the main handler after 500 ms.
                    MainSwitchHandler.getInstance().postDelayed(EditorUiActionRunnable(listener, 3), 500L)
                    GLog.e(TAG, "downloadModel, fetch remote model failed, error code = $errorCode")
                }
            },
            true,
            TAG,
        )
    }

    /**
     * 判断组件是否存在
     * @param path 组件所在路径
     * @return true表示存在
     */
    abstract fun isSourceExist(path: String?): Boolean

    /**
     * 设置拒绝升级的计数到磁盘上
     * @param refuseUpgradeCount 拒绝升级的计数
     */
    abstract fun setRefuseUpgradeCountToStorage(refuseUpgradeCount: String)

    /**
     * 解析拒绝升级的计数信息
     * @return 已经拒绝的版本和拒绝的次数
     */
    fun parseVersionCount(): VersionCount {
        // An empty string or one without "_" gives (0, 0), and parts after the second are ignored.
        // A non-numeric part makes `toInt` throw `NumberFormatException`.
        return refuseUpgradeCountFromStorage.let { refuseUpgradeCountFromStorage ->
            return@let if (refuseUpgradeCountFromStorage.isNotEmpty()) {
                val split = refuseUpgradeCountFromStorage.split("_")
                if (split.size > 1) {
                    VersionCount(split[0].toInt(), split[1].toInt())
                } else {
                    VersionCount(0, 0)
                }
            } else {
                VersionCount(0, 0)
            }
        }
    }

    /**
     * 解析拒绝升级的计数信息时返回此数据结构
     * @param version 拒绝升级的版本
     * @param count 拒绝升级的次数
     */
    data class VersionCount(val version: Int, val count: Int)
}
