/*
 * Wraps a downstream FlowCollector and passes on only the MenuDependentData whose photo item has a
 * real position, dropping the rest.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.aiunit.vision.MenuDependentData
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤后再交给collector收集.
 *
 */
internal class FilteredCollector(
    private val collector: FlowCollector<MenuDependentData>,
) : FlowCollector<MenuDependentData> {
    /**
     * 过滤无效的数据，position为-1时丢弃.
     *
     * @param [value] 待过滤的数据.
     */
    override suspend fun emit(value: MenuDependentData) {
        // A missing photoItemViewData falls back to -1, so it is dropped just like an explicit -1
        // position.
        val slotId = value.photoItemViewData?.position ?: -1
        if (slotId == -1) {
            // A dropped value is only logged under the PhotoMenuControlViewModel tag; the
            // downstream collector never receives it.
            GLog.d("PhotoMenuControlViewModel", 3, InvalidFocusSlotLog)
        } else {
            collector.emit(value)
        }
    }
}
