/*
 * Returns the given ignore flag unchanged, logging it first at debug level under the
 * PhotoBrightenSection tag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog

internal class BrightenRecoverCheck(private val shouldIgnore: Boolean) : () -> Boolean {
    override fun invoke(): Boolean {
        // The same flag fills both log fields, so shouldDoNothing and shouldIgnore always print
        // equal here.
        GLog.d("PhotoBrightenSection") { BrightenRecoverLog(shouldIgnore, shouldIgnore).invoke() }
        return shouldIgnore
    }
}
