/*
 * Builds the log line for a full album set sync that is skipped because a sync message already
 * exists, appending the FullSyncFrom value.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.LogMessageBuilder

internal class FullSyncSkipLog(val from: FullSyncFrom) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("fullSyncAlbumSetAsync: had sync msg,jump ").append(from).toString()
    }
}
