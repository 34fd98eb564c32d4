/*
 * Formats the captured source and target positions into an onMoved log line, building the text
 * anew each time it is invoked.
 */
package com.oplus.gallery.sharepage

import com.oplus.aiunit.vision.LogTextBuilderUtils

class DiffMovedMessage(private val fromPosition: Int, private val toPosition: Int) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[DiffCallback.onMoved] fromPosition=")
            .append(fromPosition).append(", toPosition=")
            .append(toPosition).toString()
    }
}
