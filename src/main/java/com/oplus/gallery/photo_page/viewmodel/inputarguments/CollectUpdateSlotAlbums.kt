/*
 * Formats the source and target album paths, either of which may be null, into an
 * updateNewSlotForResult log line; its text is identical to that of LogUpdateNewSlotPaths.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.functions.Function0

class CollectUpdateSlotAlbums(
    private val sourceAlbumPath: Path?,
    private val targetAlbumPath: Path?
) : Function0<String?> {
    override fun invoke(): String? =
        "updateNewSlotForResult, sourceAlbumPath=$sourceAlbumPath, targetAlbumPath=$targetAlbumPath"
}
