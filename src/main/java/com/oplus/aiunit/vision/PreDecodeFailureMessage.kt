/*
 * Builds the log text for a failed thumbnail bitmap request only when invoked, appending the
 * possibly null resource key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey

class PreDecodeFailureMessage(val resourceKey: ResourceKey?) : () -> String {

    override fun invoke(): String {
        return VisionUtils.newLogBuilder("<preDecodeThumbnail> failed to request bitmap, resourceKey=")
            .append(resourceKey).toString()
    }

}
