/*
 * A Flow wrapper that, on each collect, collects upstream through a FilteredCollector, so
 * downstream gets only items whose position is valid.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.aiunit.vision.MenuDependentData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理FilteredFlow
 *
 * @property upstream 上游数据流
 */
internal class FilteredFlow(private val upstream: Flow<MenuDependentData>) : Flow<MenuDependentData> {
    /**
     * 使用FilteredCollector处理collect
     *
     * @param [collector] 传入collector
     */
    override suspend fun collect(collector: FlowCollector<MenuDependentData>) {
        // Each collect call starts its own collection of upstream with a new filtering wrapper.
        upstream.collect(FilteredCollector(collector))
    }
}
