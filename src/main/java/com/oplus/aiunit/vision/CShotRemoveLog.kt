/*
 * Builds the updateExistedCShot log line that records a CShot album being removed, appending the
 * processor's log text for that album.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.AlbumBatchOperationProcessor
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum

class CShotRemoveLog(
    private val processor: AlbumBatchOperationProcessor,
    private val album: CShotAlbum
) :
    () -> String {
    override fun invoke(): String {
        // The album text is produced only when this block is invoked, not when the object is
        // created.
        return (LogMessageBuilder.newLogBuilder("updateExistedCShot: remove ")
            .append(processor.getAlbumLog(album))
            .toString())
    }
}
