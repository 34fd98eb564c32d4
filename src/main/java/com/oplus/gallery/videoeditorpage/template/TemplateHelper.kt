/*
 * Pushes a template into the video edit engine: old template elements are removed, the song is
 * added unless replacing, each strategy installs its effects then applies itself, and the template
 * is stored as current.
 */
package com.oplus.gallery.videoeditorpage.template

import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo

object TemplateHelper {

    @JvmStatic
    fun applyTemplate(info: TemplateInfo?, videoEngineManager: IVideoEditAbility, isReplace: Boolean = false) {
        info ?: kotlin.run {
            return
        }

        videoEngineManager.removeTemplateElements(isReplace)
        if (!isReplace) {
            info.songInfo?.let { videoEngineManager.applySong(it) }
        }

        // Without a file path the strategies are skipped, but the template is still recorded as
        // current.
        info.filePath?.let { filePath ->
            info.strategyList?.forEach {
                it.installEffects(videoEngineManager)
                it.applyTo(videoEngineManager, filePath)
            }
        }
        videoEngineManager.setCurrentTemplateInfo(info)
    }
}
