/*
 * Wraps a downstream collector and forwards only diff data whose new item id matches the container
 * section's current media item path.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

import kotlinx.coroutines.flow.FlowCollector

class FocusTargetIdFilterCollector(
    private val collector: FlowCollector<DiffedPhotoItemViewData?>,
    private val section: PhotoContainerSection,
) : FlowCollector<DiffedPhotoItemViewData?> {
    override suspend fun emit(value: DiffedPhotoItemViewData?) {
        // 仅放行与焦点目标 id 一致的数据；焦点目标为空时全部过滤。
        if (section.mediaItemPath != null && section.mediaItemPath == value?.newItem?.id) {
            // mediaItemPath is read again on every emit, so a change to it applies from the next
            // value; a null value is always dropped.
            collector.emit(value)
        }
    }
}
