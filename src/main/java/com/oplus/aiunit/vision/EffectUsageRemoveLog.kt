/*
 * Builds, on each call, a log line for the remove-and-callback path, embedding the captured effect
 * usage through its string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

internal class EffectUsageRemoveLog internal constructor(
    private val usage: IAvEffectUsage
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("removeAndCallback: usage = ")
            .append(usage)
            .append(", exist.")
            .toString()
    }
}
