/*
 * Defers a pager data-set update: when invoked, it passes the stored diff to the section's
 * updatePhotoPagerDataSet, or does nothing if the diff is null.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet

/**
 * 用 diff 更新 pager 数据集的 lambda，diff 为空时不做处理。
 */
private class DataSetUpdateAction(
    val diff: DiffedPhotoViewDataSet?,
    val section: PhotoPagerSection,
) : Function0<Unit> {
    override fun invoke() {
        diff?.let(section::updatePhotoPagerDataSet)
    }
}
