/*
 * Manages the native inpainting library for the eliminate pen. It fetches remote model info,
 * starts and cancels downloads, checks that libcv_inpainting.so exists in the current component
 * directory, and loads it with System.load. It also records how often the user declined an
 * upgrade, stored as a "version_count" string. The companion modelConfig holds the remote info
 * written by both the init fetch and downloadModel, and cloudVersion, isUpgradable and the
 * refuse-count methods read it. A failed load during preparation wipes component directories and
 * resets the local version so that a retry downloads again.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal.EliminatePenModelConfig
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal.EliminatePenModelLoadingTemplate
import com.oplus.gallery.pictureeditorpage.app.eliminate.CvInpaintingImpl
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MagicEliminateSourceDownloader : IEliminateSourceDownloader {
    companion object {
        private const val MODEL_INIT_CHECK_DELAY = 500L
        private const val TAG = "MagicEliminateSourceDownloader"
        /**
         * Lives in the companion, so remoteModelInfo set by any instance's fetch is seen by every
         * instance.
         */
        private val modelConfig = EliminatePenModelConfig()
    }

    /**
     * Once true, isSourceReady stops asking modelConfig and instead checks the .so on disk;
     * loadDynamically sets it back to false after a failed prepared load.
     */
    private var sourceReady = false

    init {
        // Fetches at construction so cloudVersion can be answered before any download; a failure
        // only logs and leaves remoteModelInfo unchanged.
        RemoteModelInfoManager.fetch(
            ContextGetter.context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onSuccess(remoteModelInfoMap: HashMap<String, RemoteModelInfo>) {
                    val remoteModelInfo: RemoteModelInfo? =
                        remoteModelInfoMap[modelConfig.modelName]
                    modelConfig.remoteModelInfo = remoteModelInfo
                }

                override fun onFailure(errorCode: Int) {
                    GLog.w(
                        TAG,
                        "init, fetch remote model failed, error code = $errorCode"
                    )
                }
            },
            true,
            TAG
        )
    }

    /**
     * Deletes whichever of the two component directories is not currentPath. For example, if
     * currentPath equals the default dir, the sub dir is deleted; any other path deletes the
     * default dir. Deletion runs in a fresh Default-dispatcher scope, so this returns before the
     * files are gone.
     */
    fun clearOldVersion(currentPath: String?) {
        if (currentPath.isNullOrEmpty()) {
            GLog.w(TAG, "clearOldVersion: currentPath is null or empty, return")
            return
        }
        CoroutineScope(Job() + Dispatchers.Default).launch {
            val defaultComponentPath = modelConfig.defaultComponentDirPath.absolutePath
            val subComponentPath = modelConfig.subComponentDirPath.absolutePath
            if (currentPath == defaultComponentPath) {
                // Delete the folder with the content
                FileOperationUtils.deleteFolderFile(subComponentPath, true)
            } else {
                // Delete the folder with the content
                FileOperationUtils.deleteFolderFile(defaultComponentPath, true)
            }
        }
    }

    /**
     * Keeps the count per cloud version. For example, stored "5_2" with cloudVersion 5 gives
     * "5_3", while cloudVersion 6 restarts at "6_1".
     */
    override fun addRefuseUpgradeCount() {
        val refuseUpgradeState = getRefuseUpgradeState()
        val oldRefuseUpgradeVersion = refuseUpgradeState[0]
        val oldRefuseUpgradeCount = refuseUpgradeState[1]
        val newRefuseCount =
            if (cloudVersion != oldRefuseUpgradeVersion) "${cloudVersion}_1" else "${oldRefuseUpgradeVersion}_${oldRefuseUpgradeCount + 1}"
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
            ISettingsAbility::class.java
        )?.use {
            it.setEliminateIgnoreVersionCount(newRefuseCount)
        }
    }

    /**
     * Splits "version_count" into [version, count] and ignores any further parts. An empty value
     * or one with no "_" yields [0, 0]. A non-integer part makes toInt throw.
     */
    fun getRefuseUpgradeState(): IntArray {
        val stringCount =
            ConfigAbilityWrapper.getString("eliminate_pen_component_refuse_count_v2") ?: ""
        val countNumber = IntArray(2)
        if (stringCount.isNotEmpty()) {
            val parts = stringCount.split("_")
            if (parts.size > 1) {
                countNumber[0] = parts[0].toInt()
                countNumber[1] = parts[1].toInt()
            }
        }
        return countNumber
    }

    /**
     * Only the presence of libcv_inpainting.so directly inside currentPath is checked; a null or
     * empty path is false.
     */
    fun isSourceExist(currentPath: String?): Boolean {
        if (currentPath.isNullOrEmpty()) {
            return false
        }
        val file = File(
            "$currentPath${File.separator}libcv_inpainting.so"
        )
        return if (!file.exists()) {
            GLog.w(TAG, "isSourceExist: file is not exists")
            false
        } else true
    }

    override fun cancelDownload(taskId: Int?) {
        // A null id means no task was started, so there is nothing to cancel.
        taskId ?: return
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
            IDownloadAbility::class.java
        )?.use { downloadAbility ->
            downloadAbility.cancelDownload(taskId)
        }
    }

    /**
     * The lock only covers starting the fetch; its callbacks run later.
     */
    @Synchronized
    override fun downloadModel(context: Context, listener: DownloadObserver) {
        RemoteModelInfoManager.fetch(
            context,
            object : RemoteModelInfoManager.RequestListener {
                override fun onSuccess(remoteModelInfoMap: HashMap<String, RemoteModelInfo>) {
                    // The template's modelName selects the entry, and the stored info then drives
                    // the async download. The returned task id is kept on the listener for
                    // cancelDownload and removeDownloadObserver.
                    val loading = EliminatePenModelLoadingTemplate(context, modelConfig)
                    val remoteModelInfo: RemoteModelInfo? = remoteModelInfoMap[loading.modelName]
                    modelConfig.remoteModelInfo = remoteModelInfo
                    (context.applicationContext as? GalleryApplication)?.getAppAbility(
                        IDownloadAbility::class.java
                    )?.use { downloadAbility ->
                        listener.downloadTaskId = downloadAbility.downloadFileAsync(
                            loading,
                            IDownloadAbility.Priority.FOREGROUND_MAX,
                            true,
                            listener
                        )
                    }
                }

                override fun onFailure(errorCode: Int) {
                    // The failure is reported as the ordinal of FAIL_DOWNLOAD_MISSING_INFO, posted
                    // through the main handler after MODEL_INIT_CHECK_DELAY rather than delivered
                    // inline.
                    MainSwitchHandler.getInstance().postDelayed(
                        { listener.downloadListener?.onDownloadFail(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO.ordinal) },
                        MODEL_INIT_CHECK_DELAY
                    )
                    GLog.w(
                        TAG,
                        "downloadModel, fetch remote model failed, error code = $errorCode"
                    )
                }
            },
            true,
            TAG
        )
    }

    /**
     * This is -1 until a fetch stores remote info, so isUpgradable is false for any local version
     * of -1 or more.
     */
    val cloudVersion: Int
        get() {
            return modelConfig.remoteModelInfo?.version ?: -1
        }

    override fun getCurrentComponentPath(): String? {
        // A directory saved in config wins; the default dir is used only when nothing is stored.
        val defaultComponentPath = modelConfig.defaultComponentDirPath.absolutePath
        return ConfigAbilityWrapper.getString("eliminate_pen_component_current_component_dir_v2")
            ?: defaultComponentPath
    }

    override fun getRefuseUpgradeCount(): Int {
        val refuseUpgradeState = getRefuseUpgradeState()
        val oldRefuseUpgradeVersion = refuseUpgradeState[0]
        val oldRefuseUpgradeCount = refuseUpgradeState[1]
        GLog.d(
            TAG,
            "getRefuseUpgradeCount: cloudVersion = $cloudVersion , " +
                    "version = $oldRefuseUpgradeVersion , count = $oldRefuseUpgradeCount"
        )
        // A count stored for another version is treated as 0. For example, stored "5_3" gives 3
        // when cloudVersion is 5 and 0 when it is 6.
        return if (cloudVersion == oldRefuseUpgradeVersion) {
            oldRefuseUpgradeCount
        } else {
            0
        }
    }

    override fun isSourceReady(): Boolean {
        // Once ready, the answer tracks the file on disk, so a later deletion shows up here even
        // though sourceReady stays true.
        if (sourceReady) {
            return isSourceExist(getCurrentComponentPath())
        } else {
            sourceReady = modelConfig.isModelReady
            GLog.d(TAG, "[isSourceReady]: isSourceReady = $sourceReady")
        }
        return sourceReady
    }

    override fun isUpgradable(): Boolean {
        GLog.d(
            TAG,
            "isUpgradable: localVersion = ${modelConfig.currentVersion} , cloudVersion = $cloudVersion"
        )
        return modelConfig.currentVersion < cloudVersion
    }

    /**
     * Returns (loaded, needsRetry). It returns (true, false) if the library already answers or
     * loads now, (false, false) if the .so is missing or fails outside preparation, and (false,
     * true) after a prepared load fails and state is reset.
     */
    override fun loadDynamically(isLoadByPrepared: Boolean): Pair<Boolean, Boolean> {
        var success: Boolean? = null
        // Calling into the native code fails unless the library is already loaded, and runCatching
        // catches the resulting Throwable; success means no reload is needed.
        kotlin.runCatching {
            CvInpaintingImpl.getModelVersion()
        }.let { result ->
            if (result.isSuccess) {
                GLog.w(TAG, "loadDynamically: getModelVersion success return")
                return Pair(true, false)
            }
            val exception = result.exceptionOrNull()
            if (exception != null) {
                GLog.w(TAG, "loadDynamically: has not loaded yet. error= $exception")
            }
        }
        val currentComponentPath = getCurrentComponentPath()
        val isSoFileSrcExist = isSourceExist(currentComponentPath)
        GLog.d(TAG, "loadDynamically: isSourceExist = $isSoFileSrcExist")
        if (!isSoFileSrcExist) {
            return Pair(false, false)
        }
        val loadResult = kotlin.runCatching {
            val soFileWithAbsPath = "$currentComponentPath${File.separator}libcv_inpainting.so"
            GLog.d(TAG,
                "loadDynamically:soFileWithAbsPath= $soFileWithAbsPath, isSoFileSrcExist=${File(soFileWithAbsPath).exists()}")
            // The full path is needed because System.load takes an absolute file path, not a
            // library name.
            System.load(soFileWithAbsPath)
        }
        val error = loadResult.exceptionOrNull()
        if (error != null) {
            success = false
            GLog.w(TAG, "loadDynamically: error=${error.message}  isLoadByPrepared = $isLoadByPrepared")
            if (isLoadByPrepared) {
                // The first call removes the component dir that is not current. The second applies
                // the same rule to the download dir path, so it deletes the default dir unless
                // that path equals it.
                clearOldVersion(currentComponentPath)
                clearOldVersion(modelConfig.modelDownloadDir.absolutePath)
                (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                    ISettingsAbility::class.java
                )?.use {
                    // With the local version reset to 0, isUpgradable becomes true whenever
                    // cloudVersion is above 0, which allows a fresh download.
                    it.setEliminateLocalVersion(0)
                }
                sourceReady = false
                GLog.w(TAG, "loadDynamically: need retry load so")
                return Pair(false, true)
            }
        } else {
            success = true
            // After a successful load only the current component directory is kept.
            clearOldVersion(currentComponentPath)
        }
        // Every path that reaches here has set success; the fallback only satisfies the nullable
        // type.
        return Pair(success ?: false, false)
    }

    override fun removeDownloadObserver(listener: DownloadObserver) {
        // Without a task id no listener was registered, so nothing is removed.
        listener.downloadTaskId?.let { downloadTaskId ->
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                IDownloadAbility::class.java
            )?.use { downloadAbility ->
                downloadAbility.removeLoadingListener(downloadTaskId, listener)
            }
        }
    }
}
