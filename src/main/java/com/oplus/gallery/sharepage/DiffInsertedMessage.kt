/*
 * Formats the captured position and count into an onInserted log line, building the text anew each
 * time it is invoked.
 */
package com.oplus.gallery.sharepage

import com.oplus.aiunit.vision.LogTextBuilderUtils

class DiffInsertedMessage(private val position: Int, private val count: Int) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[DiffCallback.onInserted] position=")
            .append(position).append(", count=").append(count).toString()
    }
}
