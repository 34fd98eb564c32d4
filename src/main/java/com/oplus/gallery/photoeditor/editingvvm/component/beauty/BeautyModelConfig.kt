/*
 * Describes the beauty model download: the two native libraries it needs, that it may download
 * over mobile data, and how its installed version is kept. The version is read from the config key
 * "beauty_component_version", with -1 when it is absent, but it is written through the settings
 * ability rather than the config helper.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.beauty

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class BeautyModelConfig : ModelConfig("BeautySource") {

    companion object {
        const val BEAUTY_SO: String = "libarcsoft_beauty_ex.so"
        const val IMAGE_PROCESS_SO: String = "liboplus_image_process.so"
        val BEAUTY_SOURCES: Array<String> = arrayOf(BEAUTY_SO, IMAGE_PROCESS_SO)
    }

    override val isAcceptMobileData: Boolean get() = true

    override var currentVersion: Int
        get() = ConfigAbilityWrapper.getInt("beauty_component_version", -1)
        set(value) {
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.setBeautyLocalVersion(value)
            }
        }


    /**
     * Every library must pass checkDefaultPathFileCanRW, and the loop stops at the first failure,
     * so if BEAUTY_SO fails, IMAGE_PROCESS_SO is never checked.
     */
    override fun isModelCanRW(): Boolean {
            var isModelCanRW = true
            for (source in BEAUTY_SOURCES) {
                isModelCanRW = isModelCanRW && checkDefaultPathFileCanRW(source)
                if (!isModelCanRW) break
            }
            return isModelCanRW
        }

}
