/*
 * Loads the disk-cached bitmap for a time in milliseconds and publishes it on the main thread when
 * it is found.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GifSynthesisPreviewCoroutine(
    private val viewModel: GifSynthesisViewModel,
    private val timeMs: Long
) {
    suspend operator fun invoke() {
        val content = viewModel.getBitmapResourceFromDiskCache(timeMs)
        if (content != null) {
            // LiveData setValue needs the main thread, so both fields are set inside
            // Dispatchers.Main. A cache miss skips this block and leaves both fields unchanged.
            withContext(Dispatchers.Main) {
                viewModel.previewContentData.setValue(content)
                viewModel.lastPreviewContent = content
            }
        }
    }
}
