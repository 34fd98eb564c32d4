package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

class AIGraffitiObserverRenderMatrixLog(
    val section: AIGraffitiSection,
    val bean: AIGraffitiUiBean,
) : Function0<String?> {
    /**
     * Section transform values are read on invoke. This logs null when paintViewScale is null.
     */
    override fun invoke(): String? {
        return "[aiGraffitiObserver] render " +
            "curImgScale ${section.currentImageScale}, curImgTx ${section.currentImageTx}, " +
            "curImgTy ${section.currentImageTy}, it.paintViewScale?.matrixArray ${bean.paintViewScale?.matrixArray}"
    }
}
