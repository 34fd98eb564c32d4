/*
 * Builds a log line with the held download listener's style id each time it is invoked, so the
 * text is made only on demand.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadListener

class AddDownloadListenerLog(private val listener: MateriaDownloadListener) :
    Function0<String> {
    override fun invoke(): String =
        LogTextBuilderUtils.newLogBuilder("[addDownloadListener] styleId: ").append(listener.styleId)
            .toString()
}
