/*
 * Feeds the page's distinct, diffed focus view data into the view model's focusDiffCollector.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctContent

/**
 * 焦点视图数据收集器
 *
 * 从pageViewModel的数据加载中收集去重后的焦点视图数据。
 */
internal class FocusViewDataCollector(
    private val viewModel: PhotoLnSViewModel
) {
    /**
     * 收集焦点视图数据
     *
     * 获取去重后的焦点视图数据流，并调用收集器回调处理每个非空元素。
     */
    suspend fun collect() {
        // Suspends while the collection runs, so it must be called from a coroutine.
        viewModel.pageViewModel.dataLoading.getDiffedFocusViewDataDistinctContent()
            .collectNotNull(viewModel.focusDiffCollector)
    }
}
