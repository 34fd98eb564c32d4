/*
 * Describes where the Olive cover ProXDR model lives and how to judge it. Its path and version are
 * read from config keys and written through the settings ability. The readiness checks list that
 * folder: one requires every file except config.json to pass the read/write check, and the other
 * validates the folder against the decrypted download config.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class OliveCoverProXDRModelConfig : ModelConfig("OliveCoverEditProXDRSource") {

    companion object {
        const val MODEL_SIZE_MB = 48
        /**
         * The Long literals keep the product in Long: 48 * 1024 * 1024 = 50,331,648 bytes.
         */
        const val MODEL_SIZE_B = MODEL_SIZE_MB * 1024L * 1024L
    }

    override val isAcceptMobileData: Boolean = true

    override fun isModelCanRW(): Boolean {
        return File(currentComponentPath).run {
            // A folder that can't be listed, or holds only config.json, yields false instead of
            // passing an empty all().
            listFiles()?.filter { it.name != "config.json" }?.takeIf {
                it.isNotEmpty()
            }?.all { file ->
                checkFileCanRW(currentComponentPath, file.name)
            } ?: false
        }
    }

    override fun isModelComplete(): Boolean {
        val file = File(currentComponentPath)
        val files = file.listFiles()
        // An empty or unlistable folder fails before the config comparison runs.
        if (null == files || files.isEmpty()) return false
        return ConfigChecker.checkConfig(
            modelDownloadDecryptTempFile,
            file
        )
    }

    /**
     * The getter falls back to the default folder when no path is stored; the setter does nothing
     * unless the app context is a GalleryApplication that provides ISettingsAbility.
     */
    override var currentComponentPath: String
        get() = ConfigAbilityWrapper.getString(
            "olive_cover_proxdr_component_current_component_dir"
        ) ?: defaultComponentDirPath.absolutePath
        set(path: String) {
            (ContextGetter.getContext().applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setOliveCoverProXDRComponentSavePath(path)
                }
        }

    /**
     * Reads -1 when no version has been stored.
     */
    override var currentVersion: Int
        get() = ConfigAbilityWrapper.getInt("olive_cover_proxdr_component_version", -1)
        set(version: Int) {
            (ContextGetter.getContext().applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setOliveCoverProXDRLocalVersion(version)
                }
        }
}
