/*
 * Builds a log line, when invoked, with the new hide index and the size of the new operation album
 * list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry

class HideAlbumsLogLambda(
    private val newHideIndex: Int,
    private val newOperationAlbums: List<OperationAlbumEntry>,
) : () -> String? {
    override fun invoke(): String? {
        val builder = StringBuilder()
            .append("addNewHideToFinalAlbums: newHideIndex")
            .append("=").append(newHideIndex)
            .append(",")
            .append("hideSize").append("=")
        // The helper gets the builder already ending in hideSize=, and whatever it returns is the
        // whole message.
        return LogTextHelper.sizeToString(newOperationAlbums, builder)
    }
}
