/*
 * Describes where the AI filter component lives and which native files it must contain, and checks
 * whether a local copy is usable. The install directory and version are kept in ComponentPrefUtils
 * preferences under this class's private keys. When nothing is stored, they fall back to
 * defaultComponentDirPath and version 0. Both isModelCanRW and isModelComplete read
 * currentComponentPath on every call, so writing a new path through the setter redirects both
 * checks at once. AiFilterModelLoader and AiFilterModelLoadingTemplate get their paths from this
 * object.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aifilter

import android.content.Context
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.standard_lib.file.File

/**
 * AI滤镜模型配置
 */
class AiFilterModelConfig(val context: Context) : ModelConfig(
    "AiFilterSource"
) {
    companion object {
        @JvmField
        val AI_FILTER_SEGMENT_CACHE_DIR_PATH = "segment${java.io.File.separator}cache"

        const val FILE_NAME_LIB_SEGMENT = "libancbase_segbase.so"
        const val FILE_NAME_LIB_SEGMENT_JNI = "libSegBaseSdkJni.so"
        const val FILE_NAME_LIB_SEGMENT_BASE = "libAncSegBaseSdk.so"
        const val FILE_NAME_LIB_COLOR_TRANS = "libColorTrans.so"
        const val FILE_NAME_LIB_COLOR_TRANS_JNI = "libColorTransJni.so"
        const val FILE_NAME_MODEL_DATA = "model.data"

        const val AI_FILTER_SEGMENT_DIR_NAME = "segment"

        @JvmField
        val AI_FILTER_SEGMENT_LIB_DIR_PATH = "${AI_FILTER_SEGMENT_DIR_NAME}${java.io.File.separator}lib"

        /**
         * Lists the five native libraries that must all be present; AiFilterModelLoader loads them
         * with System.load in this array order, so reordering changes the load sequence.
         * model.data is not in this list and is checked separately.
         */
        val AI_FILTER_SOURCES =
            arrayOf(
                FILE_NAME_LIB_COLOR_TRANS,
                FILE_NAME_LIB_COLOR_TRANS_JNI,
                FILE_NAME_LIB_SEGMENT,
                FILE_NAME_LIB_SEGMENT_BASE,
                FILE_NAME_LIB_SEGMENT_JNI
            )

        private const val KEY_AI_FILTER_CURRENT_COMPONENT_PATH = "ai_filter_component_current_component_dir"
        private const val KEY_AI_FILTER_CURRENT_VERSION = "ai_filter_component_version"
        private const val FLAG_VERSION_DEFAULT = 0
    }

    /**
     * If no path has been stored yet, the getter returns the absolute path of
     * defaultComponentDirPath, so it never returns a missing value.
     */
    override var currentComponentPath: String
        get() = ComponentPrefUtils.getStringPref(
            context,
            KEY_AI_FILTER_CURRENT_COMPONENT_PATH,
            defaultComponentDirPath.absolutePath
        )
        set(currentPath) {
            ComponentPrefUtils.setStringPref(
                context,
                KEY_AI_FILTER_CURRENT_COMPONENT_PATH,
                currentPath
            )
        }

    /**
     * Reads 0 until a version has been written, so a fresh install starts below any real
     * downloaded version.
     */
    override var currentVersion: Int
        get() = ComponentPrefUtils.getIntPref(
            context,
            KEY_AI_FILTER_CURRENT_VERSION,
            FLAG_VERSION_DEFAULT
        )
        set(version) {
            ComponentPrefUtils.setIntPref(
                context,
                KEY_AI_FILTER_CURRENT_VERSION,
                version
            )
        }

    override val isAcceptMobileData: Boolean = true

    override fun isModelCanRW(): Boolean {
        // The path is read once so every file check uses the same directory, even if the
        // preference changes during the loop.
        val currentPath = currentComponentPath
        // all stops at the first library that fails checkFileCanRW and returns false; true needs
        // all five to pass.
        return AI_FILTER_SOURCES.all {
            checkFileCanRW(currentPath, it)
        }
    }

    override fun isModelComplete(): Boolean {
        val currentDir = File(currentComponentPath)
        val filesList = currentDir.listFiles()
        // 文件夹为空时，直接跳过检查
        if (filesList.isNullOrEmpty()) {
            return false
        }
        return ConfigChecker.checkConfig(modelDownloadDecryptTempFile, currentDir)
    }
}
