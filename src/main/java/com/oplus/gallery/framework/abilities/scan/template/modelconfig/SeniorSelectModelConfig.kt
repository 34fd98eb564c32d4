/*
 * Shared base for models stored as one file in the root files directory, where subclasses supply
 * only the file name and the key of their built-in version. Version bookkeeping goes through
 * component preferences and the asset helper, and both the read/write check and the MD5
 * completeness check target that file in currentComponentPath.
 */
package com.oplus.gallery.framework.abilities.scan.template.modelconfig

import android.content.Context
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.framework.abilities.download.template.ModelConfig

abstract class SeniorSelectModelConfig(val context: Context, modelName: String) :
    ModelConfig(modelName) {

    /**
     * 内置版本号key
     */
    abstract val builtInVersionKey: String

    /**
     * 模型文件
     */
    abstract val modelFileName: String

    // The component path is always the root files directory; assignments are ignored.
    override var currentComponentPath: String
        @Suppress("DEPRECATION")
        get() = rootFilesDir.absolutePath
        set(value) {}

    override val buildInVersion: Int get() {
        return getBuildInVersion(context, builtInVersionKey)
    }

    /**
     * Stored per model under "model_version_" + modelName, for example
     * "model_version_SsaQualitySource"; an unset entry reads as 0.
     */
    override var currentVersion: Int
        get() = ComponentPrefUtils.getIntPref(context,
            "model_version_" + modelName,
            0)
        set(versionCode) {
            ComponentPrefUtils.setIntPref(
                context,
                "model_version_" + modelName,
                versionCode
            )
        }

    override fun isModelCanRW(): Boolean {
        return checkFileCanRW(currentComponentPath, modelFileName)
    }

    override fun isModelComplete(): Boolean {
        return AssetHelper.instance.checkMD5(context, modelFileName, currentComponentPath)
    }

    companion object {
        /**
         * Kept in the companion so the version lookup can run without an instance.
         */
        internal fun getBuildInVersion(context: Context, versionKey: String): Int {
            return AssetHelper.instance.getComponentDefaultVersion(context, versionKey)
        }
    }
}
