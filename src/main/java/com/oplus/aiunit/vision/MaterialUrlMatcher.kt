/*
 * Predicate that is true only for download listeners whose url equals this url under ==.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.SingleMaterialDownloadListener

internal class MaterialUrlMatcher(private val url: String) : (SingleMaterialDownloadListener) -> Boolean {
    override fun invoke(listener: SingleMaterialDownloadListener): Boolean = listener.url == url
}
