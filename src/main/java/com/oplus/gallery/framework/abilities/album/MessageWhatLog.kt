/*
 * Builds a log line naming the what code of the handled Message, read from it when invoked rather
 * than at construction.
 */
package com.oplus.gallery.framework.abilities.album

import android.os.Message
import com.oplus.aiunit.vision.LogMessageBuilder

internal class MessageWhatLog(private val msg: Message) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("handleMessage: what=")
            .append(msg.what)
            .toString()
    }
}
