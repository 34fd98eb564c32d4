/*
 * Builds, when invoked, a log line saying a large-thumbnail bitmap request failed, with the
 * resource key that was requested.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey

class LargeThumbnailFailLogMessage(
    private val resourceKey: ResourceKey,
) : () -> String
{
    override fun invoke(): String {
        // The key is appended through the builder's append, so its string form appears in the
        // text.
        return LogMessageBuilder.newLogBuilder("[getLargeThumbnailDrawable] fail to request bitmap, resourceKey=")
            .append(resourceKey).toString()
    }
}
