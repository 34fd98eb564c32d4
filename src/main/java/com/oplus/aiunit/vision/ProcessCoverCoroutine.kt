/*
 * Processes an Olive cover for the bean's sliding and cover times, then applies the result. The
 * callback launches a Dispatchers.Main coroutine on the view model, so doUpdateCover runs on the
 * main thread no matter which thread delivers the bitmap and gainmap.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProcessCoverCoroutine(private val viewModel: OliveVM, private val bean: OliveUiBean) {

    suspend operator fun invoke() {
        viewModel.processingCoverBitmap(
            bean.slidingTimeMs,
            bean.coverTimeMs
        ) { processedBitmap, processedGainmap ->
            viewModel.launch(Dispatchers.Main) {
                viewModel.doUpdateCover(
                    bean,
                    processedBitmap,
                    processedGainmap
                )
            }
        }
    }
}
