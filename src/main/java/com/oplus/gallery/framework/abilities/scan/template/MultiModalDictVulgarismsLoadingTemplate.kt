/*
 * Loads the Dict_Vulgarisms model through the shared template, then on success scans the model's
 * component directory and stores the path of the dictionary text file on the multimodal ability,
 * if that ability is available.
 */
package com.oplus.gallery.framework.abilities.scan.template

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.download.template.ModelConfig
import com.oplus.gallery.framework.abilities.search.multimodal.IMultiModalAbility
import com.oplus.gallery.framework.app.GalleryApplication

class MultiModalDictVulgarismsLoadingTemplate(
    context: Context,
    modelConfig: ModelConfig,
    onPreloadAction: (() -> Boolean)? = null
) : CommonModelLoadingTemplate(context, modelConfig, onPreloadAction) {

    override val tag: String = "MultiModalDictVulgarismsLoadingTemplate"

    override val modelName: String = "Dict_Vulgarisms"

    override fun onSuccess() {
        val multiModalDictVulgarisms = useModelComponentDir
        // Nothing happens if the directory does not exist.
        if (multiModalDictVulgarisms.exists()) {
            multiModalDictVulgarisms.listFiles()!!.forEach { file ->
                val app = context.applicationContext as GalleryApplication
                // The ability is looked up again for every file and, through use, closed after
                // each one; a null ability skips that file.
                app.getAppAbility(IMultiModalAbility::class.java)?.use { ability ->
                    val absolutePath = file.absolutePath
                    GLog.d(tag, "onSuccess, multiModalDictVulgarisms " +
                        "absolutePath = $absolutePath")
                    // This is a substring match, so both .../Dict_Vulgarisms.txt and
                    // .../Dict_Vulgarisms.txt.bak match; when several files match, the last one
                    // listed wins.
                    if (absolutePath.contains("Dict_Vulgarisms.txt")) {
                        ability.dictVulgarismsPath = file.absolutePath
                    }
                }
            }
        }
    }

    companion object
}
