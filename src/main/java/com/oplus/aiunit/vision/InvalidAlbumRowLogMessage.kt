/*
 * Formats a calculateAlbumCountForUpdate log line naming an invalid row's bucket path, which is
 * read only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.RowMediaItem

class InvalidAlbumRowLogMessage(
    private val newRowMediaItem: RowMediaItem
) : () -> String? {
    override fun invoke(): String? {
        return "calculateAlbumCountForUpdate: row is invalid ${newRowMediaItem.bucketPath}"
    }
}
