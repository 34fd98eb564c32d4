/*
 * Decides whether the AI filter native libraries are usable and loads them from the downloaded
 * component directory. The model config and loading template come from the other classes in this
 * package. The refuse-upgrade count is stored as a string in the component preferences.
 * isLibrariesLoaded lives in the companion object, so it is shared by every loader instance. Once
 * it is set, loadDynamically returns success at once. Otherwise loadDynamically verifies the
 * files, loads each library, deletes sibling version directories in the background and then sets
 * the flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aifilter

import android.content.Context
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.photoeditor.editingvvm.component.BaseRemoteModelLoader
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AI 滤镜模型加载器.
 */
class AiFilterModelLoader(context: Context) : BaseRemoteModelLoader(context) {

    override val modelConfig: ModelConfig = AiFilterModelConfig(context)

    override val modelLoadingTemplate: CommonModelLoadingTemplate =
        AiFilterModelLoadingTemplate(context, modelConfig)

    override val networkAuthorizationDialogMessageResId: Int =
        R.string.authorizing_request_network_ai_filter

    override val refuseUpgradeLimit: Int = 0x2

    override val mobileNetworkDialogTitleResId: Int =
        com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_title

    /**
     * getString returns "" when the key is missing, and a null result is also mapped to "", so
     * callers always get a non-null string.
     */
    override val refuseUpgradeCountFromStorage: String
        get() = ComponentPrefUtils.getSp(context).getString(KEY_REFUSE_UPGRADE_COUNT, "") ?: ""

    override fun setRefuseUpgradeCountToStorage(count: String) {
        ComponentPrefUtils.getSp(context).edit().putString(KEY_REFUSE_UPGRADE_COUNT, count).apply()
    }

    override val currentComponentPath: String get() {
        return modelConfig.currentComponentPath
    }

    /**
     * A local version below MODEL_MINI_VERSION, for example 16, is never ready whatever the base
     * class says; from 17 up, the base class decides.
     */
    override val isReady: Boolean get() {
        if (localVersion < MODEL_MINI_VERSION) {
            return false
        }
        return super.isReady
    }

    /**
     * Needs every library in AI_FILTER_SOURCES plus model.data under pathStr. A null or empty
     * path, or the first missing file, gives false.
     */
    override fun isSourceExist(pathStr: String?): Boolean {
        if (pathStr.isNullOrEmpty()) {
            return false
        }
        AiFilterModelConfig.AI_FILTER_SOURCES.forEach {
            val path = "$pathStr${File.separator}$it"
            if (!File(path).exists()) {
                return false
            }
        }
        val modelPath = "$pathStr${File.separator}${AiFilterModelConfig.FILE_NAME_MODEL_DATA}"
        return File(modelPath).exists()
    }

    /**
     * In every shown path, the first value of the Pair reports success and the second is false.
     * The result is (true, false) when the libraries are already loaded or loading succeeds, and
     * (false, false) when a file is missing or a load throws.
     */
    override fun loadDynamically(forceLoad: Boolean): Pair<Boolean, Boolean> {
        val res =
            runCatching {
                // When the flag is set, the return inside the inline runCatching leaves
                // loadDynamically immediately. When it is not set, check throws
                // IllegalStateException, which is caught, logged below, and loading continues.
                check(isLibrariesLoaded) { "native libraries are not loaded" }
                GLog.d(TAG, "loadDynamically: emptyCall success return")
                return Pair(true, false)
            }
        res.exceptionOrNull()?.let {
            GLog.w(TAG, "loadDynamically: has not loaded yet. error= $it")
        }

        // 进入动态加载逻辑
        val currentPath = currentComponentPath
        // Checking that all files exist first avoids calling System.load on an incomplete
        // directory.
        if (!isSourceExist(currentPath)) {
            GLog.w(TAG, "loadDynamically: currentPath is not exist, return")
            return Pair(false, false)
        }

        val loadResult =
            runCatching {
                // Loads in array order. An exception from any library skips the rest and returns
                // false while the flag stays false, so a later call tries again.
                AiFilterModelConfig.AI_FILTER_SOURCES.forEach {
                    val path = "$currentPath${File.separator}$it"
                    System.load(path)
                }
            }.exceptionOrNull()
        if (loadResult != null) {
            GLog.w(TAG, "loadDynamically: error=$loadResult")
            return Pair(false, false)
        }
        // 清理旧版本
        if (currentPath.isNullOrEmpty()) {
            GLog.w(TAG, "clearOldVersion: currentPath is null or empty, return")
        } else {
            // Deletion runs on the IO dispatcher in AppScope, so this method returns without
            // waiting. It removes every directory beside the current one under the same parent and
            // leaves plain files alone.
            AppScope.launch(Dispatchers.IO) {
                // 删除当前版本目录之外的旧版本目录
                val currentDir = java.io.File(currentPath)
                currentDir.parentFile?.listFiles()?.forEach { dir ->
                    if (dir.isDirectory && (dir.absolutePath != currentDir.absolutePath)) {
                        dir.deleteRecursively()
                    }
                }
            }
        }
        // The flag is set only after every load succeeded. Because it is @Volatile, other threads
        // see the update on their next call.
        isLibrariesLoaded = true
        GLog.d(TAG, "loadDynamically: success")
        return Pair(true, false)
    }

    companion object {
        private const val TAG = "AiFilterModelLoader"
        private const val KEY_REFUSE_UPGRADE_COUNT = "ai_filter_component_refuse_count"
        private const val MODEL_MINI_VERSION = 17

        @Volatile
        private var isLibrariesLoaded = false
    }
}
