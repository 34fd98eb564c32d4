/*
 * Builds the log for an empty local source or a database open failure in a virtual album query,
 * appending the cursor, which may be null.
 */
package com.oplus.gallery.framework.abilities.album

import android.database.Cursor
import com.oplus.aiunit.vision.LogMessageBuilder

internal class VirtualAlbumEmptyCursorLog(val cursor: Cursor?) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("queryVirtualAlbumFromLocalMedia local is empty or open db fail! ").append(cursor).toString()
    }
}
