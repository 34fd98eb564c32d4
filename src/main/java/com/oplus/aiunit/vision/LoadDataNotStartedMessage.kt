/*
 * Builds a warning log line for access before loading starts, naming the writer's source as read
 * at invoke time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.editingability.codec.image.extend.ImageExtendedDataWriter

class LoadDataNotStartedMessage(
    private val writer: ImageExtendedDataWriter
) : () -> String? {
    override fun invoke(): String {
        return "loadData, not start yet, should not access source ${writer.source}"
    }
}
