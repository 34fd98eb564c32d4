/*
 * Builds the log line for starting a full sync, appending the handled message's obj as its source.
 */
package com.oplus.gallery.framework.abilities.album

import android.os.Message
import com.oplus.aiunit.vision.LogMessageBuilder

internal class StartFullSyncLog(private val msg: Message) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("handleMessage: start full Sync,from:").append(msg.obj).toString()
    }
}
