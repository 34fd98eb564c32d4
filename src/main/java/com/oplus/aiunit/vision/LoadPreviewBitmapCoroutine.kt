/*
 * Reads the preview content for a transition path from the disk cache and, if it is there,
 * publishes it on the main thread.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GifSynthesisViewModel.loadPreviewBitmap(transitionPath: Path) {
    this.getResourceFromDiskCacheByPath(transitionPath)?.also {
        // Both the observable value and lastPreviewContent are set on Main. When the cache returns
        // null, neither one changes.
        withContext(Dispatchers.Main) {
            this@loadPreviewBitmap.previewContentData.value = it
            this@loadPreviewBitmap.lastPreviewContent = it
        }
    }
}
