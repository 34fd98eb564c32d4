/*
 * Describes the eliminate-pen model component for the download framework: whether mobile data may
 * be used, where its files live, which version is installed, and whether the files are complete
 * and accessible. Path and version are read from ConfigAbilityWrapper keys, falling back to the
 * default directory and to 0, and are written through ISettingsAbility. Completeness needs a
 * non-empty component directory plus a passing ConfigChecker check of the decrypted config file.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class EliminatePenModelConfig : ModelConfig("EliminatePenSourceV2") {

    companion object {

        const val FILE_NAME_LIB_ELIMINATE_PEN = "libcv_inpainting.so"
    }

    @JvmField
    val acceptMobileData = true

    /**
     * 消除笔 component允许使用流量下载
     */
    override val isAcceptMobileData: Boolean
        get() = acceptMobileData

    override fun isModelComplete(): Boolean {
        val componentDir = File(currentComponentPath)
        val validFiles = componentDir.listFiles()
        // A null or empty directory listing reports the model as incomplete before the config is
        // checked.
        if (validFiles.isNullOrEmpty()) {
            return false
        }
        val cfgFile = modelDownloadDecryptTempFile
        // The decrypted temp config file is checked against the directory contents.
        return ConfigChecker.checkConfig(cfgFile, componentDir)
    }

    override fun isModelCanRW(): Boolean {
        // Only the inpainting library file is tested for read/write access, not the whole
        // directory.
        return checkFileCanRW(currentComponentPath, FILE_NAME_LIB_ELIMINATE_PEN)
    }

    override var currentComponentPath: String
        get() {
            val defaultPath = defaultComponentDirPath.absolutePath
            // When no path is stored under this key, the default component directory is returned.
            return ConfigAbilityWrapper.getString("eliminate_pen_component_current_component_dir_v2")
                ?: defaultPath
        }

        set(value) {
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                ISettingsAbility::class.java
            )?.use {
                // If the ability can't be obtained, the new path is dropped without error.
                it.setEliminateComponentSavePath(value)
            }
        }

    /**
     * The version reads as 0 until a value is stored.
     */
    override var currentVersion: Int
        get() = ConfigAbilityWrapper.getInt("eliminate_pen_component_version_v2", 0)

        set(value) {
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                ISettingsAbility::class.java
            )?.use {
                it.setEliminateLocalVersion(value)
            }
        }
}
