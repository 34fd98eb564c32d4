/*
 * Manages the AI filter model component: it fetches remote model info, downloads the component,
 * tracks how often the user refused an upgrade, and loads the component's native libraries. Remote
 * info is fetched once when the object is first used and again on each downloadModel call; both
 * store it in the shared modelConfig, which getCloudVersion reads. The download task id returned
 * by downloadModel is kept on the DownloadObserver, so cancelDownload and removeLoadingListener
 * only act after a download has started. loadDynamically checks the component's files before
 * loading its libraries, then clears other component directories in the background.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.common

import android.content.Context
import com.oplus.aiunit.vision.ComponentDirCleaner
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.aifilter.AiFilterModelConfig
import com.oplus.gallery.photoeditor.editingvvm.component.aifilter.AiFilterModelLoadingTemplate
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEngine
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.DownloadObserver
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object AiFilterHelper {
    private const val TAG: String = "AiFilterHelper"

    const val REFUSE_UPGRADE_MAX_COUNT: Int = 3

    /**
     * Holds the first true result of modelConfig.isModelReady; after that, isSourceReady only
     * rechecks that the files are still on disk.
     */
    private var sourceReady: Boolean = false

    internal val modelConfig = AiFilterModelConfig(ContextGetter.context)

    /**
     * Runs on first access; until onSuccess fills remoteModelInfo, getCloudVersion returns -1.
     */
    init {
        RemoteModelInfoManager.fetch(ContextGetter.context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onSuccess(modelInfoMap: HashMap<String, RemoteModelInfo>) {
                    modelConfig.remoteModelInfo = modelInfoMap[modelConfig.modelName]
                }

                override fun onFailure(errorCode: Int) {
                    GLog.w(TAG, "init, fetch remote model failed, error code = $errorCode")
                }
            },
            true,
            TAG,
        )
    }

    @JvmStatic
    fun getCurrentComponentPath() = modelConfig.currentComponentPath

    private fun checkModelFilesExist(currentPath: String?): Boolean {
        // A null or empty path counts as missing files.
        currentPath.isNullOrEmpty() && return false

        // Every library listed in AI_FILTER_SOURCES and model.data must exist under the path; one
        // missing file gives false.
        if (!AiFilterModelConfig.AI_FILTER_SOURCES.all {
                File("$currentPath${File.separator}$it").exists()
        }) return false

        return File("$currentPath${File.separator}model.data").exists()
    }

    /**
     * Counts refusals per cloud version: with "5_2" stored, cloud version 5 writes "5_3" and cloud
     * version 6 restarts at "6_1".
     */
    fun addRefuseUpgradeCount() {
        val cloudVersion = getCloudVersion()

        var version = 0
        var count = 0

        val sp = ComponentPrefUtils.getSp(ContextGetter.context)
        val refuseCount = sp.getString("ai_filter_component_refuse_count", "")
        if (!refuseCount.isNullOrEmpty()) {
            // stored as "<cloudVersion>_<count>"
            val split = refuseCount.split(Regex("_")).toTypedArray()
            if (split.size > 1) {
                // toInt throws NumberFormatException if either part is not a number.
                version = split[0].toInt()
                count = split[1].toInt()
            }
        }

        val edit = sp.edit()
        // An unknown cloud version (-1) never matches a stored version, so the count is written as
        // "-1_1".
        if (cloudVersion != version) {
            edit.putString("ai_filter_component_refuse_count", "$cloudVersion" + "_1")
        } else {
            edit.putString("ai_filter_component_refuse_count", "$version" + "_${count + 1}")
        }
        edit.apply()
    }

    fun cancelDownload(listener: DownloadObserver) {
        val downloadTaskId = listener.downloadTaskId
        // Without a task id no download was started through downloadModel, so nothing is
        // cancelled.
        if (downloadTaskId != null) {
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IDownloadAbility::class.java)?.use {
                    it.cancelDownload(downloadTaskId)
                }
        }
    }

    /**
     * The lock only covers issuing the fetch; the callbacks run later, outside it.
     */
    @Synchronized
    fun downloadModel(context: Context, listener: DownloadObserver) {
        RemoteModelInfoManager.fetch(context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onSuccess(modelInfoMap: HashMap<String, RemoteModelInfo>) {
                    val componentLoadingTemplate = AiFilterModelLoadingTemplate(ContextGetter.context, modelConfig)

                    // remoteModelInfo is set before downloadFileAsync is called, so the download
                    // uses the fresh info.
                    modelConfig.remoteModelInfo = modelInfoMap[modelConfig.modelName]

                    (ContextGetter.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IDownloadAbility::class.java)?.use {
                            it.downloadFileAsync(componentLoadingTemplate, IDownloadAbility.Priority.FOREGROUND_MAX,
                                true, listener).apply {
                                // Keeps the task id so cancelDownload and removeLoadingListener
                                // can reach this download.
                                listener.downloadTaskId = this
                            }
                        }
                }

                override fun onFailure(errorCode: Int) {
                    // Reports the failure to the listener on the main handler after 500 ms, with
                    // an empty message.
                    MainSwitchHandler.getInstance().postDelayed({
                        listener.onLoadingFailed(ContextGetter.context, "")
                    }, 500L)
                    GLog.w(TAG, "downloadModel, fetch remote model failed, error code = $errorCode")
                }
            },
            true,
            TAG
        )
    }

    fun getCloudVersion(): Int {
        // -1 when no remote info has arrived or the map held no entry for the model name.
        return modelConfig.remoteModelInfo?.version ?: -1
    }

    fun getLocalVersion(): Int {
        return modelConfig.currentVersion
    }

    fun getRefuseUpgradeCount(): Int {
        val cloudVersion = getCloudVersion()

        var version = 0
        var count = 0

        val sp = ComponentPrefUtils.getSp(ContextGetter.context)
        val refuseCount = sp.getString("ai_filter_component_refuse_count", "")
        if (!refuseCount.isNullOrEmpty()) {
            // stored as "<cloudVersion>_<count>"
            val split = refuseCount.split(Regex("_")).toTypedArray()
            if (split.size > 1) {
                version = split[0].toInt()
                count = split[1].toInt()
            }
        }

        GLog.d(TAG, "getRefuseUpgradeCount: cloudVersion = $cloudVersion , version = $version , count = $count")
        // A count stored for another cloud version is ignored: "5_2" with cloud version 6 gives 0.
        return if (cloudVersion == version) count else 0
    }

    fun isSourceReady(): Boolean {
        // A local version below 17 is never treated as ready, whatever is on disk.
        if (getLocalVersion() < 17) {
            return false
        }
        if (sourceReady) {
            return checkModelFilesExist(getCurrentComponentPath())
        }
        sourceReady = modelConfig.isModelReady
        GLog.d(TAG, "[isSourceReady]: isSourceReady = $sourceReady")
        return sourceReady
    }

    fun isUpgradable(): Boolean {
        GLog.d(TAG, "isUpgradable: localVersion = ${getLocalVersion()} , cloudVersion = ${getCloudVersion()}")
        // Local 17 and cloud 18 gives true; with cloud -1, a local version of -1 or above gives
        // false.
        return getLocalVersion() < getCloudVersion()
    }

    fun loadDynamically(): Boolean {
        // If emptyCall returns, the libraries are already loaded, so the method returns true
        // without touching disk; any throwable is taken to mean they are not loaded yet.
        runCatching {
            AiFilterEngine.emptyCall()
        }.onSuccess {
            return true
        }.onFailure {
            GLog.d(TAG, "loadDynamically: has not loaded yet.")
        }

        val currentPath = getCurrentComponentPath()

        val currentPathExist = checkModelFilesExist(currentPath)
        if (!currentPathExist) {
            GLog.w(TAG, "loadDynamically: currentPath is not exist, return")
            return false
        }

        // Loads the libraries in AI_FILTER_SOURCES order; if one fails, false is returned, while
        // the libraries loaded before it stay loaded.
        runCatching {
            AiFilterModelConfig.AI_FILTER_SOURCES.forEach {
                System.load("$currentPath${File.separator}$it")
            }
        }.onFailure {
            GLog.w(TAG, "loadDynamically: ", it)
            return false
        }

        if (currentPath.isEmpty()) {
            GLog.w(TAG, "clearOldVersion: currentPath is null or empty, return")
        } else {
            // remove component directories other than the one just loaded
            CoroutineScope(Job() + Dispatchers.Default).launch {
                ComponentDirCleaner(fullPragExcludePath = currentPath)
            }
        }
        return true
    }

    fun removeLoadingListener(listener: DownloadObserver) {
        val downloadTaskId = listener.downloadTaskId
        // Without a task id there is no download to detach the listener from.
        if (downloadTaskId != null) {
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IDownloadAbility::class.java)?.use {
                    it.removeLoadingListener(downloadTaskId, listener)
                }
        }
    }
}
