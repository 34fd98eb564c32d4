package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.content.Intent
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Runs the slot update; when the caller gave no data source choice, the comparator decides it.
 */
internal fun updateSlotWithDataSource(
    updateSlot: (intent: Intent?, isUseNewDataSource: Boolean?, itemPath: Path?,
                 targetAlbumPath: Path) -> Unit,
    intent: Intent?,
    isUseNewDataSource: Boolean?,
    sourceAlbumPath: Path,
    targetAlbumPath: Path,
    editSkill: String?,
    itemPath: Path?
) {
    // A non-null isUseNewDataSource passes through unchanged. Only null lets a new
    // DataSourceComparator decide from both album paths and editSkill.
    updateSlot(
        intent, isUseNewDataSource
            ?: DataSourceComparator().isUseNewDataSource(sourceAlbumPath, targetAlbumPath, editSkill),
        itemPath, targetAlbumPath
    )
}
