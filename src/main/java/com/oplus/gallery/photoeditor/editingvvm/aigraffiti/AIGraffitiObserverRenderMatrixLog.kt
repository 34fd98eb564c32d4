/*
 * Builds a render log message from the section's current image scale and translation and the
 * bean's paint view scale matrix, all read when it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

class AIGraffitiObserverRenderMatrixLog(
    val section: AIGraffitiSection,
    val bean: AIGraffitiUiBean,
) : Function0<String?> {
    override fun invoke(): String? {
        // If paintViewScale is null, the matrix part prints as null and no exception is thrown.
        return "[aiGraffitiObserver] render " +
            "curImgScale ${section.imageScale}, curImgTx ${section.imageTranslateX}, " +
            "curImgTy ${section.imageTranslateY}, it.paintViewScale?.matrixArray ${bean.paintViewScale?.matrixArray}"
    }
}
