/*
 * Collects the data timing flow, skipping null values, and lets OneShotDataCollector trace once
 * and then cancel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * 实现Flow监听并通知，一次性
 */
class PhotoDataFlowCollector(
    private val dataTimingFlow: Flow<DiffedPhotoItemViewData?>,
    private val fragment: PhotoFragment,
) {
    suspend fun collect(scope: CoroutineScope) {
        // The scope passed in should be the one running this collection, so that the cancel after
        // the first value stops it.
        dataTimingFlow.collectNotNull(OneShotDataCollector(scope, fragment))
    }
}
