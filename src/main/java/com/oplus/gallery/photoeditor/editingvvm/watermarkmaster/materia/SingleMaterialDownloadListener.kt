/*
 * Loading listener for one material, keyed by its URL. Every callback does nothing, so a subclass
 * overrides only the ones it needs, and the caller sets taskId.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate

open class SingleMaterialDownloadListener(val url: String) : AbsLoadingTemplate.LoadingListener {

    var taskId: Int? = null

    override fun onProgress(rate: Int) {
    }

    override fun onSuccess() {
    }

    override fun onFailure(result: ProcessResult) {
    }

}
