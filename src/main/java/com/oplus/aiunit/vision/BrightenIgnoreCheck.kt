/*
 * Computes a keep flag for the photo brightness section from the page's launch chain and the
 * caller's ignore flag, logging both values before returning the flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

private const val TAG = "PhotoBrightenSection"

class BrightenIgnoreCheck(
    private val section: PhotoBrightenSection,
    private val shouldIgnore: Boolean
) : () -> Boolean {

    override fun invoke(): Boolean {
        // A null features value makes the comparison false. For example, chainFrom "camera" with
        // shouldIgnore true gives true, while any other chain or a missing value gives false.
        val shouldKeep = section.viewModel.inputArguments.features.value?.chainFrom == "camera" && shouldIgnore

        GLog.d(TAG, null, BrightenStateLog(shouldKeep, shouldIgnore))

        return shouldKeep
    }

    /**
     * Builds the debug message from the two flags; it is handed to GLog as an object rather than
     * as a prebuilt string.
     */
    class BrightenStateLog(
        private val shouldKeep: Boolean,
        private val shouldIgnore: Boolean
    ) : () -> String? {

        override fun invoke(): String? = StringBuilders.newLogBuilder("[recoverScreenBrightenUniformityIfNeed] shouldKeep=")
            .append(shouldKeep)
            .append("  shouldIgnore=")
            .append(shouldIgnore).toString()

    }

}
