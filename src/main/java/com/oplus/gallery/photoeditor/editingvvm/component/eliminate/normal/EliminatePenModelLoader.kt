/*
 * Finds, loads and cleans up the native inpainting library for the eliminate pen. The config and
 * template fields give the base loader its paths and download behaviour. loadDynamically first
 * checks a flag shared across the process. It then uses isSourceExist to confirm that the .so file
 * is in the current component directory, calls System.load, and on success uses clearOldVersion to
 * delete the other of the two component roots. If a previously downloaded copy fails to load, it
 * wipes both roots, resets the stored local version to 0 and asks for a retry.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.BaseRemoteModelLoader
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * load so for eliminate
 */
class EliminatePenModelLoader(context: Context) : BaseRemoteModelLoader(context) {
    override val modelConfig: ModelConfig = EliminatePenModelConfig()
    override val modelLoadingTemplate: CommonModelLoadingTemplate = EliminatePenModelLoadingTemplate(context, modelConfig)
    override val mobileNetworkDialogTitleResId: Int = R.string.picture3d_eliminate_pen_mobile_dialog_title
    override val networkAuthorizationDialogMessageResId: Int = R.string.picture3d_authorizing_request_network_eliminate_pen
    override val refuseUpgradeLimit: Int = 2
    override val refuseUpgradeCountFromStorage: String
        get() = ConfigAbilityWrapper.getString("eliminate_pen_component_refuse_count_v2") ?: ""
    /**
     * Reads the saved component directory and falls back to the default component directory when
     * none is stored, so callers always get a path.
     */
    override val currentComponentPath: String
        get() = ConfigAbilityWrapper.getString("eliminate_pen_component_current_component_dir_v2")
            ?: modelConfig.defaultComponentDirPath.absolutePath

    /**
     * Returns true only when the directory is given and contains libcv_inpainting.so; a null or
     * empty path returns false without touching the file system.
     */
    override fun isSourceExist(currentPath: String?): Boolean {
        if (currentPath.isNullOrEmpty()) {
            return false
        }
        val path = "$currentPath${File.separator}$SO_FILE_NAME"
        val isSoFileExist = File(path).exists()
        if (!isSoFileExist) {
            GLog.w(TAG, "isSourceExist: file is not exists")
        }
        return isSoFileExist
    }

    /**
     * Returns a pair of (loaded, retry). It is (true, false) when the library is already loaded or
     * loads now. It is (false, true) when a previously downloaded copy failed and was wiped. It is
     * (false, false) in every other case.
     */
    override fun loadDynamically(isPreviousDownloaded: Boolean): Pair<Boolean, Boolean> {
        runCatching {
            // check throws while the flag is unset, and runCatching catches that so the code falls
            // through to a file-based load; the return inside exits early once the flag is set.
            check(isLibraryLoaded) { "native library is not loaded" }
            GLog.d(TAG, "loadDynamically: getModelVersion success return")
            return Pair(true, false)
        }.onFailure { error ->
            GLog.w(TAG, "loadDynamically: has not loaded yet. error= $error")
        }
        val componentDir = currentComponentPath
        val isSourceExist = isSourceExist(componentDir)
        GLog.d(TAG, "loadDynamically: isSourceExist = $isSourceExist")
        if (!isSourceExist) {
            return Pair(false, false)
        }
        return runCatching {
            val fileWithAbsPath = "$componentDir${File.separator}$SO_FILE_NAME"
            val soExist = File(fileWithAbsPath).exists()
            GLog.d(TAG, "loadDynamically: soFileWithAbsPath= $fileWithAbsPath, isSoFileSrcExist=$soExist")
            System.load(fileWithAbsPath)
        }.onFailure { error ->
            GLog.w(TAG, "loadDynamically: error=${error.message}  isPreviousDownloaded = $isPreviousDownloaded")
            // Only a previously downloaded copy triggers cleanup and a retry; any other failure is
            // reported as (false, false).
            if (isPreviousDownloaded) {
                clearOldVersion(componentDir)
                clearOldVersion(modelConfig.modelDownloadDir.absolutePath)
                val settingsAbility = (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)
                // use releases the settings ability once the stored local version is reset to 0.
                settingsAbility?.use { ability ->
                    ability.setEliminateLocalVersion(0)
                }
                isSourceExistAndChecked = false
                GLog.w(TAG, "loadDynamically: need retry load so")
                return Pair(false, true)
            }
            return Pair(false, false)
        }.onSuccess {
            // Once the library has loaded, the copy in the other component root is no longer
            // needed.
            clearOldVersion(componentDir)
            // The flag lives in the companion and is shared by all instances, so later calls
            // return at the first check without reloading.
            isLibraryLoaded = true
            GLog.d(TAG, "loadDynamically: success")
            return Pair(true, false)
        }.let { Pair(false, false) }
    }

    /**
     * Deletes whichever root is not currentPath. If it is the default root, the sub root is
     * removed; any other path, including the download directory, removes the default root. The
     * deletion runs on AppScope's IO dispatcher, so the files may still exist when this returns.
     */
    fun clearOldVersion(currentPath: String?) {
        if (currentPath.isNullOrEmpty()) {
            GLog.w(TAG, "clearOldVersion: currentPath is null or empty, return")
            return
        }
        AppScope.launch(Dispatchers.IO) {
            val defaultRootPath = modelConfig.defaultComponentDirPath.absolutePath
            val subRootPath = modelConfig.subComponentDirPath.absolutePath
            if (currentPath == defaultRootPath) {
                FileOperationUtils.deleteFolderFile(subRootPath, true)
            } else { // 原本是在 subComponet 下，就尝试清理 defaultComponentDir 下的版本文件
                FileOperationUtils.deleteFolderFile(defaultRootPath, true)
            }
        }
    }

    /**
     * Saves the count through the settings ability; nothing is written if the application context
     * is not a GalleryApplication or the ability is absent.
     */
    override fun setRefuseUpgradeCountToStorage(count: String) {
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
            ?.use { ability ->
                ability.setEliminateIgnoreVersionCount(count)
            }
    }

    companion object {
        private const val TAG = "EliminatePenModelLoader"
        private const val SO_FILE_NAME = "libcv_inpainting.so"

        /**
         * Volatile, so a load finished on one thread is visible to other threads that check the
         * flag.
         */
        @Volatile
        private var isLibraryLoaded = false
    }
}
