/*
 * Suspend function object that, run in a coroutine, has the view model's sticker repository reset
 * batch request times for the stored ids.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel
import kotlinx.coroutines.CoroutineScope

class BatchStickerRequestCoroutine(
    private val viewModel: StickerViewModel,
    private val idList: List<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.stickerRepository.resetBatchStickerRequestTime(idList)
    }
}
