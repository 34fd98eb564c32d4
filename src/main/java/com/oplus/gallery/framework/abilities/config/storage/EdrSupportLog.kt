/*
 * Formats the EDR listener support state as one log line, appending the three flags in constructor
 * order. Being a () -> String?, it builds the text only when invoked.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.LogMessageBuilder

class EdrSupportLog(
    private val it: Boolean,
    private val isAtLeastAndroidU: Boolean,
    private val isSupportEdr: Boolean,
) : () -> String? {
    override  fun invoke(): String? {
         return LogMessageBuilder.newLogBuilder("[isSupportEdrListener] it is supported edr listener：").append(it)
             .append(", isAtLeastAndroidU:").append(isAtLeastAndroidU)
             .append(", isSupportEdr:").append(isSupportEdr).toString()
    }
}
