/*
 * Builds the log for a message that needs no full sync, reading AlbumSetSyncManager's full-synced
 * flag and isSyncAlbumSetToTable() when invoked, joined by "||", then the message obj as source.
 */
package com.oplus.gallery.framework.abilities.album

import android.os.Message
import com.oplus.aiunit.vision.LogMessageBuilder

internal class NoNeedSyncLog(private val msg: Message) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("handleMessage:no need full sync,canSync=")
            .append(AlbumSetSyncManager.albumSetFullSynced)
            .append("||")
            .append(AlbumSetSyncManager.isSyncAlbumSetToTable())
            .append(",from:")
            .append(msg.obj)
            .toString()
    }
}
