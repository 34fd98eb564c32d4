/*
 * Formats the source and target album paths into a log line; updateSlotByNewDataSource passes it
 * to GLog.d once both paths resolve.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.gallery.business_lib.model.data.base.Path

class LogUpdateNewSlotPaths(
    private val sourceAlbumPath: Path?,
    private val targetAlbumPath: Path?
) : Function0<String?> {
    override fun invoke(): String? =
        "updateNewSlotForResult, sourceAlbumPath=$sourceAlbumPath, targetAlbumPath=$targetAlbumPath"
}
