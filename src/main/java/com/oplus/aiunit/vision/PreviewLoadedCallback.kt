package com.oplus.aiunit.vision

/**
 * One-shot observer of the preview-loaded topic: once the preview is loaded, runs the action that
 * was waiting for it (AIRepairVM.waitPreviewLoaded).
 */
class PreviewLoadedCallback(private val action: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(isLoaded: Boolean) {
        if (!isLoaded) return
        action.invoke()
    }
}
