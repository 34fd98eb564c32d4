/*
 * Reacts to the first emitted photo data by tracing the picked-enter event under the focus slot
 * message, then cancels the given scope so only one value is handled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听到数据后执行
 */
class OneShotDataCollector(
    private val scope: CoroutineScope,
    private val fragment: PhotoFragment,
) : FlowCollector<DiffedPhotoItemViewData?> {
    override suspend fun emit(data: DiffedPhotoItemViewData?) {
        GTrace.trace(PhotoFragmentFocusSlotMessage, TrackPickedEnterEvent(fragment))
        // Cancelling ends the collection; without it each later emission would trace again.
        scope.cancel()
    }
}
