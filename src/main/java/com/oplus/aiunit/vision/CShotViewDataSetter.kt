/*
 * Suspend callback that wraps the stored data set path, focus slot and model type into album view
 * data and passes it to the CShot view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import kotlinx.coroutines.CoroutineScope

class CShotViewDataSetter(
    private val dataSetPath: String,
    private val focusSlot: Int,
    private val modelType: String,
    private val viewModel: CShotViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The path becomes the id and the focus slot the position, while the media album flag and
        // version are fixed at false and 0.
        val data = AlbumViewData(
            id = dataSetPath,
            position = focusSlot,
            modelType = modelType,
            isMediaAlbum = false,
            version = 0L,
        )
        viewModel.setViewData(data)
    }
}
