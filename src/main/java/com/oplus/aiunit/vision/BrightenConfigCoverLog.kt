/*
 * Supplies one constant log message each time it is invoked; it holds no state.
 */
package com.oplus.aiunit.vision

object BrightenConfigCoverLog : () -> String {
    override fun invoke() =
        "[updateBrightenConfigWhenVideoToCover] ignore for current state is cover."
}
