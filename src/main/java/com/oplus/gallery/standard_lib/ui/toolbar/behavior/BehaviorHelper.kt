/*
 * Shared constants and a helper for scroll behaviors. The constants size and index the two-element
 * array used with getLocationOnScreen. calculateProgress maps a scroll position to a 0 to 1
 * fraction.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.behavior

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil

object BehaviorHelper {
    const val LOCATION_SIZE: Int = 2
    const val LOCATION_INDEX_Y: Int = 1
    const val LOCATION_INDEX_X: Int = 0

    /**
     * @return adjust value into range 0 - 1.f
     */
    fun calculateProgress(position: Int, offset: Int, range: Int): Float {
        // A range of zero or less is only logged, and the division below still runs.
        if (range <= 0f) {
            GLog.e("BehaviorHelper", "calculateProgress. range should > 0f")
        }
        // For example, position 150, offset 100 and range 200 give a clamped value of 50, so the
        // result is 0.25.
        return (MathUtil.clamp(position - offset, 0, range).toFloat() / range)
    }
}
