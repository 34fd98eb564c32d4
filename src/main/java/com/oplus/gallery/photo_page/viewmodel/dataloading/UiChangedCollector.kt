/*
 * Wraps a downstream collector and forwards a value only when its isNeedUpdateUI is exactly true,
 * so null values and false are dropped.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import kotlinx.coroutines.flow.FlowCollector

/**
 * 专门用于判断[DiffedPhotoItemViewData.isNeedUpdateUI]收集者
 */
internal class UiChangedCollector(
    private val collector: FlowCollector<DiffedPhotoItemViewData?>,
) : FlowCollector<DiffedPhotoItemViewData?> {

    override suspend fun emit(value: DiffedPhotoItemViewData?) {
        if (value?.isNeedUpdateUI == true)
            collector.emit(value)
    }
}
